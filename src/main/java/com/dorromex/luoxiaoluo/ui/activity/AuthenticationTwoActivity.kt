/*
 * Runs the second verification step: it launches a liveness detection activity, uploads the
 * captured face image and passes both image URLs to the third step. The first URL arrives as the
 * "image_url" extra, and the detection result comes back through onActivityResult under request
 * code 456. A successful upload opens AuthenticationThreeActivity, while a missing image path
 * opens the failure screen with "res" set to "0". isjump and isFastClick together keep a second
 * launch from starting while one is still pending.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.fucheng.yuewan.util.eventBus.OSSOperUtils2
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.utils.ToastUtils
import com.dorromex.luoxiaoluo.utils.eventBus.OssCallBack2
import com.shumai.liveness.LivenessMainActivity
import com.shumai.liveness.utils.UIConfig

import kotlinx.android.synthetic.main.activity_authentication_two.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class AuthenticationTwoActivity : BaseActivity() {

    var isjump=false
    override fun layoutId(): Int {
        return R.layout.activity_authentication_two
    }
    private var lastClickTime: Long = 0
    private val MIN_CLICK_DELAY_TIME = 1500
    /**
     * Returns true when less than 1500 ms have passed since the previous call; for example, calls
     * at 1000 and 2000 differ by 1000, so the second one is blocked. Every call stores its own
     * time, so a rejected tap also restarts the window.
     */
    fun isFastClick(): Boolean {
        var flag = true
        val currentClickTime = System.currentTimeMillis()
        if (currentClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            flag = false
        }
        lastClickTime = currentClickTime
        return flag
    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.setText("真人认证(3-2)")

    }
    var image_url=""
    override fun initData() {

        // Required extra; "!!" throws if it is absent.
        image_url = intent.getStringExtra("image_url")!!
        rz.onClick {
            // isjump blocks another launch of liveness detection until the screen is cancelled or
            // the upload fails.
            if(isFastClick()||isjump){

            }else{
                isjump=true
                val intent = Intent(this@AuthenticationTwoActivity, LivenessMainActivity::class.java)
                val bundle = Bundle()
                bundle.putString("actions", "1279") //活体检测动作类型
                bundle.putString("actionsNum", "3") //活体检测动作个数
                //界面配置
                val uiConfig = UIConfig()
                uiConfig.setBottomAreaBgColor("76B5E8") //底部区域背景颜色
                uiConfig.setNoticeTextColor("FFFFFF") //操作提示文字颜色
                uiConfig.setNoticeTextSize("22") //操作提示文字大小
                uiConfig.setNavTitleColor("FFFFFF") //标题文字颜色
                uiConfig.setNavBgColor("76B5E8") //导航栏背景颜色
                uiConfig.setNavTitle("真人认证") //导航栏中间标题文字
                uiConfig.setNavTitleSize("20") //导航栏中间标题文字大小
                uiConfig.setRoundBgColor("004b5e") //摄像头圈边背景颜色
                uiConfig.setRoundProgressColor("ed7d00") //摄像头圈边进度条颜色
                bundle.putSerializable("uiConfig", uiConfig)
                intent.putExtra("liveness", bundle)
                // 456 must match the request code checked in onActivityResult.
                startActivityForResult(intent, 456)
            }

        }
    }

    override fun start() {
    }

    /**
     * listpath holds remote object keys and imagepath holds local file paths, added together and
     * handed to the upload helper as a pair.
     */
    val listpath= ArrayList<String>()
    val imagepath= ArrayList<String>()
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 456) {
            // On RESULT_OK, both data and its "result" bundle are required, and "!!" throws if
            // either is missing.
            val bundle = data!!.getBundleExtra("result")!!
            val code =bundle.getString("code") // 错误码
            val msg = bundle.getString("msg") // 错误信息
            val passImgPath =bundle.getString("passImgPath") // 图片的存储路径
            if (passImgPath != null) {
                val passFace =bundle.getString("passFace")
                // Keeps the extension with its dot: "/x/face.jpg" gives ".jpg", so the key becomes
                // "uploads/<millis>.jpg".
                val fileName=passImgPath.substring(passImgPath.lastIndexOf("."))
                listpath.add("uploads/"+System.currentTimeMillis()+fileName)
                imagepath.add(passImgPath)
                OSSOperUtils2.newInstance(this).putObjectMethod2(listpath,imagepath,object:OssCallBack2 {
                    override fun onSuccess() {
                        // runOnUiThread makes the navigation run on the main thread whichever
                        // thread invokes the callback.
                        runOnUiThread {
                            // Index 0 is the key just added, because the lists are emptied only
                            // after a failed upload.
                            val img_url_b="http://media.example/"+listpath[0]
                            startActivity<AuthenticationThreeActivity>("img_url_a" to image_url, "img_url_b" to img_url_b)
                            finish()
                        }

                    }

                    override fun onFailure() {
                        runOnUiThread {
                            // Emptying both lists lets a retry start fresh, so index 0 again
                            // refers to the new upload.
                            listpath.clear()
                            imagepath.clear()
                            isjump = false
                            ToastUtils.myToast("上传失败")

                        }
                    }

                })
            } else {
                // A result without an image path counts as failed verification.
                startActivity<AuthenticationShzActivity>("res" to "0")
                finish()
            }
        } else if (requestCode == 456) {
            // Any non-OK result for this request, such as the user backing out, re-enables the
            // button.
            isjump = false
        }
    }
}
