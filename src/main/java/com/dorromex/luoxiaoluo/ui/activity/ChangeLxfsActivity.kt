/*
 * Lets the user replace their WeChat ID: it shows the current ID, takes a new one plus a photo,
 * uploads the photo to object storage and then submits both to the server. Picking an image
 * (request code 456) fills `path` in onActivityResult, and commit refuses to run until both `path`
 * and the input are set. The upload callback starts the HTTP post, and a successful reply opens
 * ChangeLxfsShzActivity. `progressDialog` spans the upload and the request.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.content.Intent

import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.holder.GlideEngine
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.dorromex.luoxiaoluo.utils.PreferenceUtils
import com.dorromex.luoxiaoluo.utils.StringUrlUtils
import com.dorromex.luoxiaoluo.utils.XImage
import com.dorromex.luoxiaoluo.utils.ossoperator.OSSOperUtils
import com.dorromex.luoxiaoluo.utils.ossoperator.OssCallBack
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

import kotlinx.android.synthetic.main.activity_change_lxfs.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class ChangeLxfsActivity : BaseActivity() {
    override fun initData() {
    }

    var video = ""
    var voice = ""
    var wechat = ""
    var path = ""
    override fun initView() {
        iv_left.onClick {
            finish()
        }

        tv_title.text = "修改微信号"
        // The launching intent must carry a "wechat" extra; with none, `!!` throws and the
        // activity fails in initView.
        wechat = intent.getStringExtra("wechat")!!
        wx.setText("当前微信：$wechat")

        iv.onClick {
            // Single selection with compression on; the result comes back through onActivityResult
            // with request code 456.
            PictureSelector.create(this@ChangeLxfsActivity)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .enablePreviewAudio(false)//是否可预览音频
                .isCamera(true)//是否启动拍照
                .compress(true) //压缩
                .glideOverride(800, 800)
                .forResult(456)
        }


        commit.onClick {
            if (input_wx.text.isNullOrBlank()) {
                toast("请输入先微信号")
                return@onClick
            }
            if (path.isBlank()) {
                toast("请先上传微信号照片")
                return@onClick
            }
            // `list` holds storage object keys and `listPath` holds local files, matched by index
            // for putObjectMethod2.
            val list = java.util.ArrayList<String>()
            var listPath = java.util.ArrayList<String>()
            listPath.add(path)
            var sb = StringBuffer()
            var id = PreferenceUtils.getString("id")
            // The same millisecond timestamp goes into both the object key and the URL, so the URL
            // sent points at the uploaded object; for id 7 and time 123 the key is
            // "miyue/7/123.jpg".
            var time = System.currentTimeMillis().toString()
            list.add("miyue/$id/$time.jpg")
            sb.append("http://media-bucket.example/miyue/$id/$time.jpg")

            progressDialog?.show()

            //上传到阿里云

            OSSOperUtils.newInstance(this@ChangeLxfsActivity)
                .putObjectMethod2(list, listPath, object : OssCallBack {
                    override fun onSuccess() {
                        // Reading `input_wx` and starting the request on the UI thread does not
                        // depend on which thread the storage callback uses.
                        runOnUiThread {
                            val params = HttpParams()
                            params.put("token", AccountUtils.getUserToken())
                            params.put("wechat", input_wx.text.toString())
                            // `wechat_code` is the full URL built in `sb`, not the bare object
                            // key.
                            params.put("wechat_code", sb.toString())
                            OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString("/Api/ChangeWechat/reset_wechat"))
                                .tag(this@ChangeLxfsActivity)
                                .params(params)
                                .execute(object : JsonCallback<BaseResponse<Void>>(this@ChangeLxfsActivity) {
                                    override fun onSuccess(t: BaseResponse<Void>?) {
                                        // The activity moves on only when both the response and
                                        // its `info` are non-null.
                                        t?.let { response ->
                                            response.info?.let {
                                                progressDialog?.dismiss()
                                                hideKeyboard(this@ChangeLxfsActivity)

                                                // Passes "res" = "1" to the next screen, then closes
                                                // this one so back does not return here.
                                                startActivity<ChangeLxfsShzActivity>("res" to "1")
                                                finish()
                                            }
                                        }

                                    }

                                    override fun onError(response: Response<BaseResponse<Void>>?) {
                                        super.onError(response)
                                        progressDialog?.dismiss()
                                    }

                                })
                        }
                    }

                    // A failed upload only dismisses the dialog; `path` stays set, so commit can
                    // be pressed again.
                    override fun onFailure() {
                        runOnUiThread {
                            progressDialog?.dismiss()

                        }
                    }

                })


        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled picks are ignored, so an earlier `path` is kept.
        if (resultCode == RESULT_OK) { // onResult Callback
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (requestCode == 456) {
                // The picker ran in SINGLE mode, so only the first entry is read.
                val authrue = selectList[0]
                //这个路径是压缩过的
                val key = authrue.compressPath
                // Setting `path` here is what meets commit's photo check.
                path = key
                XImage.headImage(iv, path, 1)
            }
        }

    }

    override fun layoutId(): Int {
        return R.layout.activity_change_lxfs
    }

    override fun start() {

    }

    override fun onDestroy() {
        super.onDestroy()
    }


}
