/*
 * Runs a real-name verification screen. The user types a name and an ID number, then picks a
 * selfie and a head photo through the gallery picker. The cropped and compressed file paths come
 * back in onActivityResult and are kept in pathZp and pathHead. The confirm button checks these
 * four inputs, uploads both images to object storage under keys built from the current time and
 * the stored id, and passes the text and the image URLs to the presenter. The presenter answers
 * through setData, which closes the screen, or through onError; both dismiss the progress dialog
 * shown before the upload.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.content.Intent
import android.widget.Toast

import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.holder.GlideEngine
import com.dorromex.luoxiaoluo.mvp.contract.Certification2Contract
import com.dorromex.luoxiaoluo.mvp.presenter.Certification2Presenter
import com.dorromex.luoxiaoluo.utils.PreferenceUtils
import com.dorromex.luoxiaoluo.utils.XImage
import com.dorromex.luoxiaoluo.utils.ossoperator.OSSOperUtils
import com.dorromex.luoxiaoluo.utils.ossoperator.OssCallBack
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_certification2.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class Certification2Activity : BaseActivity(), Certification2Contract.View {
    /**
     * The lazy presenter is first created in init, which attaches this activity as its view;
     * onDestroy detaches it.
     */
    val mPresenter: Certification2Presenter by lazy { Certification2Presenter(this) }

    init {
        mPresenter.attachView(this)
    }

    override fun start() {
    }

    //选图片
    var pathZp = ""
    /**
     * Both paths stay empty until a picker result arrives, and the confirm handler refuses to
     * upload while either one is empty.
     */
    var pathHead = ""

    override fun initView() {
        iv_left.onClick { this@Certification2Activity.finish() }
        tv_title.text = "真人认证"

        iv_card_z.onClick {
            ChoosePhotos(256)

        }
        iv_card_f.onClick {
            ChoosePhotos(257)

        }

        // The request code passed here comes back in onActivityResult, where 258 fills pathZp and
        // 259 fills pathHead.
        iv_zp.onClick {
            ChoosePhotos(258)

        }

        iv_head.onClick {
            ChoosePhotos(259)

        }
        tv_ok.onClick {

            var trueName = et_true_name.text.toString()
            val idcard = et_idcard.text.toString()

            if (trueName.isEmpty()) {
                Toast.makeText(this@Certification2Activity, "请输入真实姓名", Toast.LENGTH_SHORT).show()
                return@onClick
            }

            if (idcard.isEmpty()) {
                Toast.makeText(this@Certification2Activity, "请输入身份证号码", Toast.LENGTH_SHORT).show()
                return@onClick
            }


            // The checks run in a fixed order, so each tap reports only the first missing input.
            if (pathZp.isEmpty()) {
                Toast.makeText(this@Certification2Activity, "比剪刀手的自拍照", Toast.LENGTH_SHORT).show()
                return@onClick
            }

            if (pathHead.isEmpty()) {
                Toast.makeText(this@Certification2Activity, "认证头像", Toast.LENGTH_SHORT).show()
                return@onClick
            }

            var files = mutableListOf<String>()
            var paths = mutableListOf<String>()
            val id = PreferenceUtils.getString("id")
            // files[i] pairs with paths[i], with index 0 for the selfie and 1 for the head photo,
            // and onSuccess relies on that order. For example, a time of "123" and an id of "7"
            // give keys under "miyue/1237/".
            val currentTimeMillis = System.currentTimeMillis().toString()

            files.add("miyue/$currentTimeMillis${id}/self_pic.jpg")
            paths.add(pathZp)

            files.add("miyue/$currentTimeMillis${id}/head_pic.jpg")
            paths.add(pathHead)
            progressDialog?.show()
            OSSOperUtils.newInstance(this@Certification2Activity).putObjectMethod2(
                files,
                paths,
                object : OssCallBack {
                    override fun onSuccess() {
                        // The callback work is posted with runOnUiThread, so the presenter call
                        // and the dialog handling run on the main thread.
                        runOnUiThread {

                            val imgZp = "http://oss-bucket.example/" + files[0]
                            val imgHead =
                                "http://oss-bucket.example/" + files[1]

                            // The two middle arguments are passed as empty strings. The dialog
                            // stays up until setData or onError dismisses it.
                            mPresenter.getData(trueName, idcard, "", "", imgZp, imgHead)

                        }
                    }

                    // On upload failure only the dialog is closed. No message is shown, and the
                    // entered data stays in place for another try.
                    override fun onFailure() {
                        runOnUiThread {
                            progressDialog?.dismiss()
                        }
                    }
                })
        }

    }



    override fun initData() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_certification2
    }


    fun ChoosePhotos(code: Int) {// 选择照片
        // Opens the gallery for a single image, with the camera allowed. The image gets a
        // free-style crop that starts at a 3:2 ratio and is then compressed. The request code is
        // handed back to onActivityResult.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .loadImageEngine(GlideEngine.createGlideEngine() as ImageEngine?)
            .selectionMode(PictureConfig.SINGLE)
            .isCamera(true)
            .enableCrop(true)
            .freeStyleCropEnabled(true)
            .circleDimmedLayer(false)
            .withAspectRatio(3, 2)
            .compress(true)
            .forResult(code)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // Single selection mode means only index 0 is read. compressPath is used because
            // compression is turned on in ChoosePhotos.
            val result = PictureSelector.obtainMultipleResult(data)as MutableList<LocalMedia>

            when (requestCode) {
                258 -> {
                    pathZp = result.get(0).compressPath
                    XImage.loadImage2(iv_zp, pathZp)
                }
                259 -> {
                    pathHead = result.get(0).compressPath
                    XImage.loadImage2(iv_head, pathHead)
                }
            }

        }
    }

    override fun setData(info: String) {
        progressDialog?.dismiss()
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show()
        // On success the message from the presenter is shown and the screen closes.
        finish()
    }

    override fun onError(info: String) {
        progressDialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
