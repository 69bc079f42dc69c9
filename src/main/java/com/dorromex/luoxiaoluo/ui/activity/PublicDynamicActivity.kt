/*
 * Lets the user write a text post with one picture and publish it. A picture picked in the gallery
 * is stored in path by onActivityResult. Tapping send checks for text and a picture, uploads the
 * file to object storage, and on upload success passes the text and the file's URL to the
 * presenter. The presenter answers through setData, which closes the screen with RESULT_OK, or
 * through onError. Both of these, like an upload failure, re-enable the send button and dismiss
 * the progress dialog.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast

import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.holder.GlideEngine
import com.dorromex.luoxiaoluo.mvp.contract.PublicDynamicContract
import com.dorromex.luoxiaoluo.mvp.presenter.PublicDynamicPresenter
import com.dorromex.luoxiaoluo.utils.PreferenceUtils
import com.dorromex.luoxiaoluo.utils.XImage
import com.dorromex.luoxiaoluo.utils.ossoperator.OSSOperUtils
import com.dorromex.luoxiaoluo.utils.ossoperator.OssCallBack
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_public_dynamic.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class PublicDynamicActivity : BaseActivity(), PublicDynamicContract.View {

    private val mPresenter by lazy { PublicDynamicPresenter(this) }

    /**
     * Touching the lazy presenter here creates and attaches it while the activity is being
     * constructed; onDestroy detaches it.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun initData() {
        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Recomputes the counter from the whole field on every change, so 12 characters show
            // as 12/240; the counter only displays the length and does not limit it.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                tv_count.setText("${et_content.text.toString().length}/240")
            }
        })
    }

    override fun initView() {

        iv_back.onClick {
            finish()
        }

        iv.onClick {
            // Opens the gallery for a single compressed image; the pick comes back through
            // onActivityResult with CHOOSE_REQUEST.
            PictureSelector.create(this@PublicDynamicActivity)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .compress(true)
                .forResult(PictureConfig.CHOOSE_REQUEST)
        }

        tv_send.onClick {
            if (et_content.text.toString().length == 0){
                Toast.makeText(this@PublicDynamicActivity, "请输入内容", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            // An empty path means no picture has been picked yet, so a post needs both text and a
            // picture.
            if (path.length > 0) {
                // Blocks repeat taps while the upload is running. The button is re-enabled on
                // upload or publish failure, or in setData.
                tv_send.isClickable = false
                val listPath = ArrayList<String>()
                val files = ArrayList<String>()
                val url = StringBuffer()
                val id = PreferenceUtils.getString("id")
                // The same millisecond timestamp names both the object key and the public URL
                // below, so the URL sent to the presenter points at the uploaded file, as in
                // miyue/<id>/<millis>.jpg.
                val filename = System.currentTimeMillis().toString()
                listPath.add("miyue/$id/$filename.jpg")
                files.add(path)
                url.append("http://oss-bucket.example/miyue/$id/$filename.jpg")
                progressDialog?.show()
                // Upload the picture first, then publish the text with the picture's URL
                OSSOperUtils.newInstance(this@PublicDynamicActivity)
                    .putObjectMethod2(listPath, files, object : OssCallBack {
                        // The callbacks switch to the UI thread with runOnUiThread before touching
                        // views or the presenter.
                        override fun onSuccess() {
                            runOnUiThread {
                                // The text is read again when the upload finishes, so edits made
                                // during the upload are what gets published.
                                mPresenter.getData(et_content.text.toString(), url.toString())
                            }
                        }

                        override fun onFailure() {
                            runOnUiThread {
                                tv_send.isClickable = true
                                progressDialog?.dismiss()
                            }
                        }

                    })
            }else
            {
                Toast.makeText(this@PublicDynamicActivity, "请选择图片", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun start() {

    }

    /**
     * Local file path of the picked image; it stays empty until a picture is chosen and is
     * replaced by each later pick.
     */
    var path = ""
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            var selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // Takes the first entry's compressed path, which matches the single-selection,
                    // compress-on setup in initView.
                    path = selectList[0].compressPath
                    XImage.loadImage2(iv, path)
                }
            }
        }
    }
    override fun setData(info: String) {
        tv_send.isClickable = true
        progressDialog?.dismiss()
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show()
        // RESULT_OK tells the calling screen that the post was published.
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Leaves the screen open, so the user can retry with the same text and picture.
     */
    override fun onError() {
        tv_send.isClickable = true
        progressDialog?.dismiss()
    }

    override fun layoutId(): Int {
        return R.layout.activity_public_dynamic
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

}
