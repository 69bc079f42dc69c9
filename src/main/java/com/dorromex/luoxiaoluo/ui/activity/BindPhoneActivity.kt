/*
 * Binds a phone number to the logged-in account. The user first requests an SMS code for the typed
 * number; a countdown starts on tv_code once the server accepts. Then the number, the code and the
 * stored user token are posted together. Only a response carrying non-null data opens
 * EditDataActivity. Both requests are tagged with this activity.
 */
package com.dorromex.luoxiaoluo.ui.activity

import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.base.Base3Activity
import com.dorromex.luoxiaoluo.bean.LoginBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.dorromex.luoxiaoluo.utils.RxTimerUt
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_bind_phone.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class BindPhoneActivity : Base3Activity() {
    /**
     * A null response or null data does nothing here. This screen is not finished, so it stays
     * below EditDataActivity.
     */
    fun getData(mobile: String, sms_code: String) {
        val params = HttpParams()
        params.put("mobile",mobile)
        params.put("sms_code",sms_code)
        params.put("token", AccountUtils.getUserToken())
        // tag(this) groups the request under this activity so OkGo can cancel it by tag.
        OkGo.post<BaseResponse<LoginBean>>("https://api.example/index.php/Api/User/binding_mobile")
            .tag(this)
            .params(params)
            .execute(object :JsonCallback<BaseResponse<LoginBean>>(this){
                override fun onSuccess(success: BaseResponse<LoginBean>?) {
                    val data = success?.data
                    if (data!= null){
                        startActivity<EditDataActivity>()
                    }
                }
            })
    }

    fun getCode(mobile : String) {
        val params = HttpParams()
        params.put("mobile",mobile)
        params.put("type",2)
        OkGo.post<BaseResponse<Void>>("https://api.example/index.php/Api/Public/get_sms_code")
            .tag(this)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(this) {
                override fun onSuccess(success: BaseResponse<Void>?) {
                    // The server's info text is shown only when present, and the countdown runs
                    // only after a successful response.
                    success?.info?.let { toast(it) }
                    //倒计时
                    RxTimerUt.countDown(0,60,0,1, tv_code)
                }
            })
    }

    override fun initView() {
        tv_code.onClick {
            // The number is only trimmed; it is not checked locally before the request is sent.
            getCode(et_phone.text.toString().trim())
        }
        iv_back.onClick {
            hideKeyboard(this@BindPhoneActivity)
            finish()
        }
        // The keyboard is hidden before the request, and both fields are trimmed.
        tv_ok.onClick {
            hideKeyboard(this@BindPhoneActivity)
            getData(et_phone.text.toString().trim(),et_code.text.toString().trim())
        }
    }

    override fun initData() {

    }

    override fun start() {

    }
    override fun layoutId() = R.layout.activity_bind_phone

}
