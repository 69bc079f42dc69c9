/*
 * Runs the first step of a photo check: tapping the picture area asks for camera and storage
 * permissions, then opens a picker for one square-cropped, compressed image. The chosen image is
 * uploaded through OSSOperUtils2 and shown in place. Tapping next sends the uploaded image's
 * address and the user token to the presenter. On success the screen opens
 * AuthenticationTwoActivity with that address and closes; on failure the picture is reset.
 * image_url is the shared state: the upload callback sets it, the delete button and setDataErr
 * clear it, and the next button checks it.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.Window
import android.widget.Toast
import com.fucheng.yuewan.util.eventBus.OSSOperUtils2
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.holder.GlideEngine
import com.dorromex.luoxiaoluo.mvp.contract.AuthenticationOneContract
import com.dorromex.luoxiaoluo.mvp.presenter.AuthenticationOnePresenter
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.dorromex.luoxiaoluo.utils.ToastUtils
import com.dorromex.luoxiaoluo.utils.XImage
import com.dorromex.luoxiaoluo.utils.eventBus.Event
import com.dorromex.luoxiaoluo.utils.eventBus.OssCallBack2
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.lzy.okgo.model.HttpParams
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_authentication_one.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class AuthenticationOneActivity : BaseActivity(), AuthenticationOneContract.View {

    /**
     * Null until start builds it. It is shown when a picked image comes back and dismissed by
     * either upload callback.
     */
    var dialog: ProgressDialog? = null
    //netWord  req\res
    override fun setData(info: String) {
        // Passes the uploaded address on under the key image_url; the info string from the
        // response is not used here.
        startActivity<AuthenticationTwoActivity>("image_url" to image_url)
        finish()
    }

    override fun setDataErr() {
        // With image_url cleared, the next button stops at the empty-photo check until a new
        // upload finishes.
        image_url = ""
        image.setImageResource(R.mipmap.renzheng_iocn_sczp)
    }


    /**
     * First used in the init block below, so the presenter is created and the view attached as
     * soon as the activity object exists.
     */
    private val mPresenter:AuthenticationOnePresenter by lazy { AuthenticationOnePresenter(this) }

    init {
        mPresenter.attachView(this)
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun layoutId(): Int {
        return R.layout.activity_authentication_one
    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text="真人认证(3-1)"
    }

    override fun initData() {
        next.onClick {
            // Rejects the request while no upload has finished or after the photo was deleted.
            if(image_url.isNullOrBlank()){
                ToastUtils.myToast("照片不能为空")
                return@onClick
            }
            val params = HttpParams()
            params.put("token", AccountUtils.getUserToken())
            params.put("img_url_a", image_url)
            mPresenter.getData("/Api/RealAuth/verify_face",params)
        }
    }

    override fun start() {
        //进度框
        dialog = ProgressDialog(this).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCanceledOnTouchOutside(false)
            setProgressStyle(ProgressDialog.STYLE_SPINNER)
            setMessage("上传中...")
        }
        image.onClick {
            // All three permissions are requested together, and the subscriber gets one combined
            // result: true only when every permission is granted.
            RxPermissions(this@AuthenticationOneActivity)
                    .request(*permission)
                    .subscribe {
                        if (it) {
                            image_chaeck()
                        } else {
                            ToastUtils.myToast("请开启权限")
                        }
                    }

        }
        iv_del.onClick {
            // Restores the placeholder and empties image_url, so the next button is rejected again
            // until another upload.
            image.setImageResource(R.mipmap.renzheng_iocn_sczp)
            iv_del.visibility = View.GONE
            image_url = ""
        }
    }

    internal var permission = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    internal fun image_chaeck() {
        // The result comes back to onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .selectionMode(PictureConfig.SINGLE)
                .enableCrop(true)// 是否裁剪
                .isCamera(true)// 是否显示拍照按钮
                .freeStyleCropEnabled(false)// 裁剪框是否可自由拖动
                .circleDimmedLayer(false)
                .withAspectRatio(1, 1)// 裁剪比例
                .compress(true)// 是否压缩
                .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
    }
    var image_url = ""
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick falls through, so the dialog is never shown and nothing is uploaded.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST ->{
                    dialog?.show()
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    val listpath = java.util.ArrayList<String>()
                    val imagepath = java.util.ArrayList<String>()
                    for (i in selectList.indices) {
                        // Only compressed entries are uploaded. The remote key joins uploads/, the
                        // current millis, the list index and the extension; for example, millis
                        // 1000 and index 0 give uploads/10000.jpg.
                        if (selectList[i].isCompressed) {
                            // Takes the extension from the last dot of the compressed path, so
                            // a.b/c.jpg yields .jpg.
                            val index = selectList[i].compressPath?.substring(selectList[i].compressPath.lastIndexOf("."))
                            listpath.add("uploads/" + System.currentTimeMillis() + i + index)
                            imagepath.add(selectList[i].compressPath)
                        }
                    }
                    updateImage(listpath, imagepath)
                }
                else -> {
                }
            }
        }
    }

    private fun updateImage(listpath: java.util.ArrayList<String>, imagepath: java.util.ArrayList<String>) {
        // listpath and imagepath are parallel lists: the n-th remote key belongs to the n-th local
        // file.
        OSSOperUtils2.newInstance(this).putObjectMethod2(listpath, imagepath, object : OssCallBack2 {
            override fun onSuccess() {
                dialog?.dismiss()
                // Views are updated inside runOnUiThread, so the thread the callback runs on does
                // not matter.
                runOnUiThread {
                    // Single selection gives at most one key; if there were several, the last one
                    // would end up as image_url.
                    for (url in listpath) {
                        image_url = "http://oss-bucket.example/$url"
                        next.setTextColor(Color.parseColor("#ffffff"))
                        next.setBackgroundResource(R.drawable.cc)
                        XImage.loadImage(image, image_url, 1)
                        iv_del.visibility = View.VISIBLE
                    }
                }
            }

            override fun onFailure() {
                runOnUiThread {
                    Toast.makeText(this@AuthenticationOneActivity, "上传失败", Toast.LENGTH_SHORT).show()
                }
                dialog?.dismiss()
            }
        })
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: Event) {
        // Any event whose code is 129 closes this screen.
        if (messageEvent.code == 129) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view so the presenter no longer refers to this activity.
        mPresenter.detachView()
    }

}
