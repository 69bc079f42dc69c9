/*
 * Runs the last of three real-person verification steps. The user enters a WeChat ID, picks one
 * WeChat image and uploads exactly three life photos, and the results go to the server along with
 * the two image URLs passed in from the previous step. Life photos upload as soon as they are
 * picked: onActivityResult builds object keys, and updateImage uploads them and refills limage
 * (uploaded beans) and limage2 (the grid's data). The WeChat image uploads only on commit. After
 * that, a second request creates the authentication and AuthenticationShzActivity opens with res
 * "1" or "0".
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.Window
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.fucheng.yuewan.util.eventBus.OSSOperUtils2
import com.google.gson.Gson
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.adapter.ImageFbAdapter2
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.bean.ImageFbBean
import com.dorromex.luoxiaoluo.holder.GlideEngine
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.dorromex.luoxiaoluo.utils.PreferenceUtils
import com.dorromex.luoxiaoluo.utils.StringUrlUtils
import com.dorromex.luoxiaoluo.utils.UriTofilePath
import com.dorromex.luoxiaoluo.utils.XImage
import com.dorromex.luoxiaoluo.utils.eventBus.OssCallBack2
import com.dorromex.luoxiaoluo.utils.ossoperator.OSSOperUtils
import com.dorromex.luoxiaoluo.utils.ossoperator.OssCallBack
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_authentication_three.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class AuthenticationThreeActivity : BaseActivity() {
    /**
     * Grid adapter, created in start and bound to limage2. updateImage and the delete handler use
     * it, so start must have run before any pick result arrives or the lateinit access throws.
     */
    lateinit var adapter:ImageFbAdapter2
    /**
     * Spinner for life-photo uploads, built in initData. The commit flow uses progressDialog
     * instead.
     */
    internal var dialog: ProgressDialog? = null
    val listpath2 = ArrayList<String>()
    /**
     * URLs of the first two verification images, read from the launching intent and sent unchanged
     * as img_url_a and img_url_b.
     */
    var img_url_a = ""
    var img_url_b = ""
    /**
     * Local compressed path of the WeChat image picked with request code 456. Commit is blocked
     * while it is empty.
     */
    var path = ""
    /**
     * Uploaded life photos as full URLs, with type "1" for images or "2" for a video. Commit
     * requires exactly three.
     */
    var limage=ArrayList<ImageFbBean>()
    /**
     * Adapter data: the entries of limage in order, then an add cell (empty url, type "0") while
     * fewer than three images are present. Index i therefore matches limage[i] for every real
     * entry.
     */
    var limage2=ArrayList<ImageFbBean>()
    var img_url = ""
    var video_url = ""
    /**
     * Object keys and matching local paths for the current life-photo batch. Both are cleared at
     * each pick and kept index-aligned for updateImage.
     */
    val listpath = arrayListOf<String>()
    val imagepath = arrayListOf<String>()
    var selectList: List<LocalMedia> = ArrayList()

    override fun layoutId(): Int = R.layout.activity_authentication_three

    override fun initView() {
        iv_left.onClick {
            hideKeyboard(this@AuthenticationThreeActivity)
            finish()
        }
        // Both extras are asserted non-null, so launching this screen without img_url_a or
        // img_url_b throws here.
        img_url_a = intent.getStringExtra("img_url_a")!!
        img_url_b = intent.getStringExtra("img_url_b")!!
        tv_title.text = "真人认证(3-3)"

        // Single-image picker for the WeChat image. Request code 456 routes its result to the path
        // branch of onActivityResult.
        iv.onClick {
            PictureSelector.create(this@AuthenticationThreeActivity)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .enablePreviewAudio(false)
                .isCamera(true)
                .compress(true)
                .glideOverride(800, 800)
                .forResult(456)
        }
        // Checks run in order and stop at the first failure: WeChat ID, then WeChat image, then
        // exactly three life photos.
        commit.onClick {
            if (input_wx.text.isNullOrBlank()) {
                Toast.makeText(this@AuthenticationThreeActivity, "请输入先微信号", Toast.LENGTH_SHORT)
                    .show()
                return@onClick
            }
            if (path.isNullOrBlank()) {
                Toast.makeText(this@AuthenticationThreeActivity, "请先上传微信号照片", Toast.LENGTH_SHORT)
                    .show()
                return@onClick
            }
            if(limage.size!=3){
                Toast.makeText(this@AuthenticationThreeActivity, "请先上传3张生活照片", Toast.LENGTH_SHORT)
                    .show()
                return@onClick
            }
            // list holds the object key and list1 the local file, index-aligned. buffer gets the
            // public URL of the same key because both share id and time. For id 42 and time 1000,
            // the key is miyue/42/1000.jpg and the URL ends in that path.
            val list = ArrayList<String>()
            val list1 = ArrayList<String>()
            val buffer = StringBuffer()
            val id = PreferenceUtils.getString("id")
            val time = System.currentTimeMillis().toString()
            list1.add(path)
            list.add("miyue/" + id + "/" + time + ".jpg")
            buffer.append("http://media-bucket.example/miyue/" + id + "/" + time + ".jpg")
            progressDialog?.show()

            // The form request is sent only after this upload reports success, so wechat_code
            // names an object whose upload has finished.
            OSSOperUtils.newInstance(this@AuthenticationThreeActivity)
                .putObjectMethod2(list, list1, object : OssCallBack {
                    override fun onSuccess() {
                        // Switches to the UI thread before reading input_wx and starting the
                        // request.
                        runOnUiThread {
                            val params = HttpParams()
                            params.put("token", AccountUtils.getUserToken())
                            params.put("img_url_a", img_url_a)
                            params.put("img_url_b", img_url_b)
                            params.put("wechat", input_wx.text.toString())
                            params.put("wechat_code", buffer.toString())
                            // Splits limage by type. A type "2" entry sets video_url, and every
                            // other URL is joined with commas with the trailing comma dropped, so
                            // URLs a, b and c give "a,b,c".
                            if (limage.size > 0) {
                                img_url = ""
                                for (bean in limage) {
                                    if (bean.type == "2") {
                                        video_url = bean.url
                                    } else {
                                        img_url += bean.url + ","
                                    }
                                }
                                val gson = Gson()
                                if(img_url.isNotBlank()){
                                    img_url = img_url.substring(0, img_url.length - 1)
                                }
                            }
                            params.put("live_photo", img_url)
                            OkGo.post<BaseResponse<Void>>(
                                StringUrlUtils.addString("/Api/RealAuth/create_real_authentication")
                            )
                                .tag(this@AuthenticationThreeActivity)
                                .params(params)
                                .execute(object : JsonCallback<BaseResponse<Void>>(
                                    this@AuthenticationThreeActivity
                                ) {
                                    // Acts only when the body and its info text are non-null. It
                                    // then toasts the info, opens the review screen with res "1"
                                    // and finishes this screen.
                                    override fun onSuccess(response: BaseResponse<Void>?) {
                                        response?.let {
                                            it.info?.let {
                                                progressDialog?.dismiss()
                                                Toast.makeText(
                                                    this@AuthenticationThreeActivity,
                                                    it,
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                                hideKeyboard(this@AuthenticationThreeActivity)
                                                startActivity<AuthenticationShzActivity>("res" to "1")
                                                finish()
                                            }
                                        }

                                    }

                                    // On a failed request, the review screen opens with res "0"
                                    // while this screen stays on the back stack.
                                    override fun onError(response: Response<BaseResponse<Void>>?) {
                                        super.onError(response)
                                        progressDialog?.dismiss()
                                        startActivity<AuthenticationShzActivity>("res" to "0")
                                    }
                                })
                        }

                    }

                    // Upload failure only hides the spinner; the form keeps its input.
                    override fun onFailure() {
                        runOnUiThread {
                            progressDialog?.dismiss()
                        }

                    }
                })

        }

    }

    override fun start() {
        // Three columns, one per life-photo slot.
        rv.setLayoutManager(GridLayoutManager(this, 3))
        adapter= ImageFbAdapter2(limage2)
        limage2.add(ImageFbBean("", "0"))
        adapter.bindToRecyclerView(rv)
        // Only the add cell (type "0") reacts. It opens a multi-picker limited to the remaining
        // slots; for example, one uploaded photo allows two more.
        adapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as ImageFbBean
            if (bean.type == "0") {
                if (limage.size == 3) {
                    return@setOnItemClickListener
                }
                hideKeyboard(this@AuthenticationThreeActivity)
                PictureSelector.create(this@AuthenticationThreeActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .maxSelectNum(3 - limage.size)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .enablePreviewAudio(false)
                    .isCamera(true)
                    .compress(true)
                    .glideOverride(160, 160)
                    .videoMaxSecond(60)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        }
        // Deletes the entry at position from OSS and removes it from both lists. This relies on
        // limage2 holding limage's entries at the same indices, with the add cell last.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            OSSOperUtils2.newInstance(this@AuthenticationThreeActivity).del(limage.get(position).url)
            limage.removeAt(position)
            limage2.removeAt(position)
            // A size of 2 means the list was full and had no add cell, so one is appended to
            // reopen a slot. Otherwise the add cell is still at the end.
            if (limage.size == 2) {
                limage2.add(ImageFbBean("", "0"))
            }
            if (limage2.size == 0) {
                limage2.add(ImageFbBean("", "0"))
            }

            adapter.notifyDataSetChanged()

        }

    }

    /**
     * Uploads each local path in imagepath to the key at the same index in listpath. The
     * parameters shadow the fields of the same names, and callers pass those fields.
     */
    private fun updateImage(
        listpath: ArrayList<String>,
        imagepath: ArrayList<String>,
        type: String
    ) {
        OSSOperUtils2.newInstance(this).putObjectMethod2(listpath, imagepath, object :
            OssCallBack2 {
            override fun onSuccess() {

                dialog?.dismiss()
                // On success, each key gets the base URL prepended and becomes a bean of the batch
                // type appended to limage. limage2 is then rebuilt from limage.
                runOnUiThread {
                    img_url = ""
                    limage2.clear()
                    listpath.forEach {
                        limage.add(
                            ImageFbBean(
                                "http://media-bucket.example/" + it,
                                type
                            )
                        )
                    }
                    // Images get the add cell while there are fewer than three. Type "2" never
                    // gets one.
                    if (type == "1") {
                        if (limage.size < 3) {
                            limage2.addAll(limage)
                            limage2.add(ImageFbBean("", "0"))
                        } else {
                            limage2.addAll(limage)
                        }
                    } else {
                        limage2.addAll(limage)
                    }

                    // setNewData receives the same limage2 list the adapter was created with.
                    adapter.setNewData(limage2)
                }
            }

            // Failure toasts a message and leaves both lists unchanged.
            override fun onFailure() {
                runOnUiThread {
                    Toast.makeText(this@AuthenticationThreeActivity, "上传失败", Toast.LENGTH_SHORT).show()

                }
                dialog?.dismiss()
            }
        })

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val obtainMultipleResult = PictureSelector.obtainMultipleResult(data)
            // Request 456 takes the first result's compressed path as the WeChat image and shows
            // it in iv.
            if (requestCode == 456) {
                path = obtainMultipleResult[0].compressPath
                XImage.headImage(iv, path, 1)
            }
        }

        // PictureConfig.CHOOSE_REQUEST (188) is the life-photo picker. The result list is read
        // again here into selectList.
        if (resultCode == Activity.RESULT_OK) {
            // 图片、视频、音频选择结果回调
            selectList = PictureSelector.obtainMultipleResult(data)
            when (requestCode) {

                PictureConfig.CHOOSE_REQUEST -> {
                    dialog?.show()
                    listpath.clear()
                    imagepath.clear()
                    // The first item's MIME type decides the branch for the whole batch.
                    val mimeType = selectList.get(0).getMimeType()
                    var type = "0"
                    when {
                        mimeType.contains("image/") -> {
                            type = "1"
                            val size = selectList.size
                            // Only compressed items are queued. Each key joins the current
                            // milliseconds, the index and the extension from the last dot, so time
                            // 1000, index 1 and /a/b.jpg give uploads/10001.jpg.
                            for (i in 0..size - 1) {
                                //压缩后的路径

                                if (selectList[i].isCompressed) {
                                    var path = selectList[i].compressPath
                                    var substring = path?.substring(
                                        path?.lastIndexOf(
                                            "."
                                        )!!
                                    )
                                    listpath.add(
                                        "uploads/" + System.currentTimeMillis() + i + substring
                                    )
                                    imagepath.add(
                                        path
                                    )
                                }
                            }

                        }

                        else -> {
                            type = "2"
                            // In a non-image batch, limage is cleared, so the single file replaces
                            // every uploaded entry.
                            limage.clear()
                            var path = selectList.get(0).path
                            // From Android Q on, the path is parsed as a Uri and resolved to a
                            // file path before the extension is taken. Earlier versions use the
                            // path as is.
                            var realPathFromUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                UriTofilePath.getAbsoluteImagePath(
                                    this,
                                    Uri.parse(path)
                                )
                            } else {
                                path
                            }
                            var substring = realPathFromUri?.substring(
                                realPathFromUri?.lastIndexOf(
                                    "."
                                )!!
                            )
                            listpath.add(
                                "uploads/" + System.currentTimeMillis() + 0 + substring
                            )
                            imagepath.add(
                                realPathFromUri
                            )
                        }
                    }
                    // Starts the upload. updateImage dismisses dialog in either callback.
                    updateImage(listpath, imagepath, type)


                }
            }
        }
    }

    override fun initData() {
        // Builds the untitled spinner for life-photo uploads. Touches outside it don't cancel it.
        dialog = ProgressDialog(this)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)// 设置进度条的形式为圆形转动的进度条
        dialog?.setMessage("上传中...")
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
