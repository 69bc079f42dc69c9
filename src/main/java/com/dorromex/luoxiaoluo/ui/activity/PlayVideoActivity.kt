/*
 * Plays a single video with the Jzvd player, preferring a local file over a remote URL. initView
 * reads both intent extras, sets up jz_video from the file path with a Glide poster taken from
 * that same file, or else from the URL, and starts playback at once. All Jzvd players are released
 * on pause and on back press.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.net.Uri

import cn.jzvd.Jzvd

import com.bumptech.glide.Glide
import com.dorromex.luoxiaoluo.App
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.base.BaseActivity

import java.io.File

import kotlinx.android.synthetic.main.activity_play_video.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class PlayVideoActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_play_video
    }

    override fun initData() {
    }

    override fun start() {
    }

    override fun initView() {
        // Both extras must be present, because either !! throws even when only one of them is
        // used.
        var path = intent.getStringExtra("path")!!
        var url = intent.getStringExtra("url")!!
        // An empty path such as "" falls back to url, and a non-empty path wins even when url is
        // also set.
        if(path.isNotEmpty()){
            jz_video.setUp(path,"")
            Glide.with(App.context)
                    .load(Uri.fromFile(File(path)))
                    .into(jz_video.posterImageView)
        }else{
            jz_video.setUp(url,"")
        }
        jz_video.startVideo()
        iv_back.onClick {
            finish()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // releaseAllVideos is a static call, so it stops every Jzvd player and not only jz_video.
        Jzvd.releaseAllVideos()
    }
    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()

    }


}
