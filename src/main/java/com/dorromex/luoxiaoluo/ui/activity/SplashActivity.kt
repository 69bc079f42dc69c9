/*
 * Shows a splash screen with the app version, reads install parameters through ShareInstall to
 * store an invitation code, and after a three-second delay asks for runtime permissions. Once the
 * permission result arrives, it opens MainActivity if AccountUtils reports a login and
 * LoginActivity otherwise, then finishes itself. The delayed handler message links initData to the
 * permission request, and onDestroy clears that message.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.WindowManager
import androidx.annotation.RequiresApi
import com.hyphenate.chat.EMClient
import com.hyphenate.util.EasyUtils
import com.liuniukeji.lightlanguage.util.AppUtils
import com.dorromex.luoxiaoluo.MainActivity
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.ease.DemoHelper
import com.dorromex.luoxiaoluo.ui.easeui.VideoCallActivity
import com.dorromex.luoxiaoluo.ui.easeui.VoiceCallActivity
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.sh.sdk.shareinstall.ShareInstall
import com.sh.sdk.shareinstall.listener.AppGetInstallListener
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_splash.*
import org.json.JSONObject
import org.jetbrains.anko.startActivity

class SplashActivity : BaseActivity() {

    // Asks for permissions once the delayed splash message arrives
    var handler = object : Handler() {
        // The message's what value is never checked, so any message delivered here starts the
        // permission request.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            getPersimmions()
        }
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun initData() {
        tv_code.text = "V" + AppUtils.getVerName(this)
        // The callback result is handed to the UI thread before parsing. If the JSON is malformed,
        // the exception is swallowed and invite_code keeps its previous value.
        ShareInstall.getInstance().getInstallParams(AppGetInstallListener { info ->
            runOnUiThread {
                try {
                    val `object` = JSONObject(info)
                    println("object:" + `object`)
                    // optString yields an empty string when the key is absent, so a missing code
                    // also overwrites any earlier value.
                    invite_code = `object`.optString("invitation_code")

                } catch (e: Exception) {

                }
            }
        })
        // This posts message 17 with a 3000 ms delay. Navigation therefore waits at least three
        // seconds, plus however long the permission dialog takes.
        handler.sendEmptyMessageDelayed(17, 3000)

    }

    @SuppressLint("CheckResult")
    private fun getPersimmions() {
        // requestEachCombined emits one combined result for all five permissions. All three
        // branches below route the same way, so navigation happens whether permissions are
        // granted, denied, or permanently denied.
        RxPermissions(this).requestEachCombined(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )
            .subscribe { permission ->
                if (permission.granted) {
                    if (AccountUtils.isLogin()) {
                        startActivity<MainActivity>()
                    } else {
                        startActivity<LoginActivity>()
                    }
                    finish()
                } else if (permission.shouldShowRequestPermissionRationale) {
                    if (AccountUtils.isLogin()) {
                        startActivity<MainActivity>()
                    } else {
                        startActivity<LoginActivity>()
                    }
                    finish()
                } else {
                    if (AccountUtils.isLogin()) {
                        startActivity<MainActivity>()
                    } else {
                        startActivity<LoginActivity>()
                    }
                    finish()
                }
            }
    }

    /**
     * This runs on a new thread. When the user is logged in, it skips opening MainActivity while a
     * video or voice call screen is on top, but it finishes the splash screen either way.
     */
    fun onEaseGoMain() {
        Thread {
            if (DemoHelper.getInstance().isLoggedIn) {
                val instance = EMClient.getInstance()
                var topActivityName =
                    EasyUtils.getTopActivityName(instance.context)
                //如果在通话中不进入主页
                if (topActivityName == null ||
                    topActivityName != VideoCallActivity::class.java.name
                    &&
                    topActivityName != VoiceCallActivity::class.java.name
                ) {
                    startActivity<MainActivity>()

                }
                finish()

            } else {
                startActivity<LoginActivity>()
                finish()
            }
        }.start()
    }


    override fun layoutId(): Int {
        return R.layout.activity_splash
    }

    override fun start() {

    }

    override fun initView() {
        // Hides the status bar for the splash screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onDestroy() {
        // Dropping the pending message stops getPersimmions from running on a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        /**
         * This is shared process-wide through the companion object and written only by the
         * ShareInstall callback.
         */
        var invite_code = ""
    }

}
