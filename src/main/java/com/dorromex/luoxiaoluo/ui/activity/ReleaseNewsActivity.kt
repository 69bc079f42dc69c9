/*
 * Lets the user publish a post made of text, up to nine images or a single video, a checkbox flag
 * and a location string. Media picked through PictureSelector are uploaded with OSSOperUtils2, and
 * the resulting URLs are kept in limage. limage2 mirrors limage for the grid adapter, plus a
 * trailing placeholder of type "0" that opens the picker while more media may be added. The
 * publish button turns limage into DtBean JSON and passes it to the presenter, which answers
 * through setData on success or onError on failure. start must run before any picker result,
 * because updateImage refreshes the adapter it creates.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.Window

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fucheng.yuewan.util.eventBus.OSSOperUtils2
import com.google.gson.Gson
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.adapter.ImageFbAdapter
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.bean.DtBean
import com.dorromex.luoxiaoluo.bean.ImageFbBean
import com.dorromex.luoxiaoluo.holder.GlideEngine
import com.dorromex.luoxiaoluo.mvp.contract.ReleaseNewsContract
import com.dorromex.luoxiaoluo.mvp.presenter.ReleaseNewsPresenter
import com.dorromex.luoxiaoluo.utils.UriTofilePath
import com.dorromex.luoxiaoluo.utils.eventBus.OssCallBack2
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_release_news.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.toast

class ReleaseNewsActivity : BaseActivity(), ReleaseNewsContract.View {

    /**
     * Created lazily on first access, which happens in init, so the presenter is attached during
     * construction and detached again in onDestroy.
     */
    private val mPresenter: ReleaseNewsPresenter by lazy { ReleaseNewsPresenter(this) }

    init {
        mPresenter.attachView(this)
    }

    private var dialog: ProgressDialog? = null

    /**
     * Re-enables the publish button, which the click handler disabled, so the user can retry.
     */
    override fun onError() {
        tv_fb.isEnabled = true
    }

    override fun setData(info: String) {
        hideKeyboard(this)
        tv_fb.isEnabled = true
        toast(info)
        // -1 is the value of Activity.RESULT_OK, so the caller sees a successful result.
        setResult(-1)
        finish()
    }

    override fun initView() {

        iv_left.onClick { finish() }
        tv_title.text = "发布动态"

    }


    override fun initData() {

        dialog = ProgressDialog(this)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        dialog?.setMessage("上传中...")


        tv_fb.onClick {

            // Disabled until the presenter answers, so repeated taps cannot send duplicate posts;
            // every early exit must re-enable it.
            tv_fb.isEnabled = false

            val content = content.text.toString()

            if (content.isBlank()) {
                toast("请输入动态内容")
                tv_fb.isEnabled = true
                return@onClick
            }

            var contant = ""

            // Builds the media JSON from limage. For example, image URLs a and b of type "1" give
            // img_url "a,b," and then code "0" with url "a,b". A type "2" entry sets the video
            // code "1"; that check runs second, so it replaces any image JSON.
            if (limage.size > 0) {

                img_url = ""
                video_url = ""

                for (imageFbBean in limage) {

                    if (imageFbBean.type == "2") {

                        video_url = imageFbBean.url

                    } else {

                        img_url += imageFbBean.url + ","

                    }

                }
                val gson = Gson()

                if (img_url.isNotBlank()) {
                    // drop the trailing comma
                    contant = gson.toJson(DtBean(code = "0", url = img_url.substring(0, img_url.length - 1)))

                }

                if (video_url.isNotBlank()) {
                    contant = gson.toJson(DtBean(code = "1", url = video_url))
                }


            }

            val isgk = check_box.isChecked

            mPresenter.getData(
                content,
                contant,
                isgk,
                "$province/$city/$county/$street"
            )
        }
    }

    /**
     * Uploaded media in upload order. limage2 holds the same items at the same indices, plus an
     * optional placeholder at the end.
     */
    var limage: ArrayList<ImageFbBean> = arrayListOf()
    var limage2: ArrayList<ImageFbBean> = arrayListOf()

    lateinit var adapter: ImageFbAdapter

    override fun start() {

        rv.layoutManager = GridLayoutManager(this, 3)

        adapter = ImageFbAdapter(limage2)

        // The grid starts with only the placeholder, so the first tap can open the picker.
        limage2.add(ImageFbBean("", "0"))

        adapter.bindToRecyclerView(rv)

        adapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->

                val imageFbBean = adapter.data[position] as ImageFbBean

                // Only the placeholder (type "0") opens the picker. If media already exist (size >
                // 1), only images may be added. With an empty grid, images or a video may be
                // chosen.
                if (imageFbBean.type == "0") {

                    if (adapter.data.size > 1) {

                        getIamge(PictureMimeType.ofImage())

                    } else {

                        getIamge(PictureMimeType.ofAll())

                    }

                }
            }

        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {

                // Deletes the uploaded object, then removes the entry at the same index from both
                // lists. This relies on limage and limage2 staying index-aligned.
                OSSOperUtils2.newInstance(this@ReleaseNewsActivity)
                    .del(limage[position].url)

                limage.removeAt(position)

                limage2.removeAt(position)

                // A full grid of nine images has no placeholder, so after one is removed (8 left)
                // the placeholder is restored.
                if (limage.size == 8) {
                    limage2.add(ImageFbBean("", "0"))
                }

                // A lone video has no placeholder, so removing it would leave the grid empty
                // without this.
                if (limage2.size == 0) {
                    limage2.add(ImageFbBean("", "0"))
                }

                adapter.notifyDataSetChanged()
            }
        })

    }

    internal var permission = arrayOf(
        Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Hides the keyboard, then opens the picker in multi-select mode with compression enabled and
     * videos capped at 60 seconds.
     */
    fun getIamge(type: Int) {


        hideKeyboard(this)

        PictureSelector.create(this) // 进入相册
            .openGallery(type) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .loadImageEngine(GlideEngine.createGlideEngine())
            .maxSelectNum(9 - limage.size) // 最大图片选择数量
            .selectionMode(PictureConfig.MULTIPLE) // 多选 or 单选
            .enablePreviewAudio(false) // 是否可播放音频
            .isCamera(true)
            .compress(true)
            .glideOverride(160, 160)// 长图压缩最小边精度已知后的缩放值
            .videoMaxSecond(60)//视频最大时长秒
            .forResult(PictureConfig.CHOOSE_REQUEST) //结果回调onActivityResult code

    }

    var img_url = ""
    var video_url = ""

    var selectList: List<LocalMedia> = arrayListOf()

    var list: ArrayList<String> = arrayListOf()
    /**
     * Parallel lists: upload keys and the matching local file paths at the same index. Both are
     * cleared on each picker result.
     */
    val listpath: ArrayList<String> = arrayListOf()
    val imagepath: ArrayList<String> = arrayListOf()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {

            selectList = PictureSelector.obtainMultipleResult(data)

            when (requestCode) {

                PictureConfig.CHOOSE_REQUEST -> {

                    dialog?.show()

                    listpath.clear()
                    imagepath.clear()

                    // The first item's MIME type decides whether the whole selection is handled as
                    // images or as a single video.
                    val localMedia = selectList[0]
                    val type = localMedia.mimeType
                    var mediatype = ""

                    if (type.contains("image/")) { //图片

                        val size = selectList.size

                        for (i in 0 until size) {

                            // Only compressed images are uploaded, each from its compressed file.
                            if (selectList[i].isCompressed) {

                                val path = selectList[i].compressPath

                                val last = path?.lastIndexOf(".")
                                var mhz: String? = null

                                if (last != null) {
                                    mhz = path.substring(last)
                                }

                                // Key is "uploads/" + current millis + index + extension. For
                                // example, millis 1000, index 2 and "/a/b.jpg" give
                                // "uploads/10002.jpg". The index keeps keys distinct within one
                                // batch.
                                listpath.add("uploads/" + System.currentTimeMillis() + i.toString() + mhz)
                                imagepath.add(path)
                            }

                        }

                        mediatype = "1"


                    } else { //视频

                        // A video replaces all previously uploaded media.
                        limage.clear()

                        val originalPath = selectList[0].path

                        // From Android Q on, the picker path is parsed as a URI and converted to a
                        // file path before upload.
                        val filemath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            UriTofilePath.getAbsoluteImagePath(
                                this,
                                Uri.parse(selectList[0].path)
                            )

                        } else {
                            selectList[0].path

                        }

                        var mhz: String? = null

                        val last = filemath?.lastIndexOf(".")

                        if (last != null) {
                            mhz = filemath.substring(last)
                        }

                        listpath.add("uploads/" + System.currentTimeMillis() + "0" + mhz)
                        imagepath.add(filemath)

                        mediatype = "2"
                    }

                    updateImage(listpath, imagepath, mediatype)

                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        hideKeyboard(this)
        mPresenter.detachView()
    }

    override fun layoutId(): Int {
        return R.layout.activity_release_news
    }

    /**
     * Uploads each local path under its key. On success, the host prefix is added to every key and
     * appended to limage, then limage2 is rebuilt on the UI thread.
     */
    private fun updateImage(
        listpath: ArrayList<String>,
        imagepath: ArrayList<String>,
        mediatype: String
    ) {
        OSSOperUtils2
            .newInstance(this).putObjectMethod2(listpath, imagepath, object : OssCallBack2 {
                override fun onSuccess() {

                    dialog?.dismiss()

                    runOnUiThread {

                        img_url = ""

                        // limage2 is rebuilt from limage to keep the two lists index-aligned, with
                        // the placeholder only while fewer than nine images exist.
                        limage2.clear()

                        for (s in listpath) {
                            limage.add(ImageFbBean("http://media.oss.example/" + s, mediatype))
                        }

                        if (mediatype == "1") {

                            if (limage.size < 9) {
                                limage2.addAll(limage)
                                limage2.add(ImageFbBean("", "0"))
                            } else {
                                limage2.addAll(limage)
                            }
                        } else {
                            // Videos get no placeholder, so no further media can be added until
                            // the video is removed.
                            limage2.addAll(limage)
                        }
                        adapter.setNewData(limage2)
                    }

                }

                // The dialog is dismissed on failure too, and limage is left unchanged.
                override fun onFailure() {
                    runOnUiThread {
                        toast("上传失败")
                    }
                    dialog?.dismiss()
                }

            })
    }
}
