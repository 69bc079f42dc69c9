/*
 * Runs the login screen. It offers phone-and-code login through LoginPresenter, WeChat login
 * through ThirdUtils with this activity as the PlatformActionListener, a customer-service QQ chat
 * whose number comes from the server, and a switch to Login2Activity. The presenter reports back
 * through setCode, setData, wechat_login and setDataError. A user whose sex is already set goes on
 * to logEmchat, which logs into EMClient, saves the profile to preferences and opens MainActivity.
 * The shared progressDialog is shown before a request and dismissed in its callbacks. The
 * iswxchart flag blocks repeated WeChat starts until a result or failure clears it.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.PlatformDb

import com.hyphenate.EMCallBack
import com.hyphenate.EMError
import com.hyphenate.chat.EMClient
import com.dorromex.luoxiaoluo.HMSPushHelper
import com.dorromex.luoxiaoluo.MainActivity
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.base.Base3Activity
import com.dorromex.luoxiaoluo.bean.AgreementBean
import com.dorromex.luoxiaoluo.bean.LoginBean
import com.dorromex.luoxiaoluo.ease.DemoHelper
import com.dorromex.luoxiaoluo.ease.db.DemoDBManager
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.LoginContract
import com.dorromex.luoxiaoluo.mvp.presenter.LoginPresenter
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.dorromex.luoxiaoluo.utils.ClickUtils
import com.dorromex.luoxiaoluo.utils.PreferenceUtils
import com.dorromex.luoxiaoluo.utils.RxTimerUt
import com.dorromex.luoxiaoluo.utils.ThirdUtils
import com.dorromex.luoxiaoluo.widget.MyDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

import kotlinx.android.synthetic.main.activity_login.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class LoginActivity : Base3Activity(), LoginContract.View, PlatformActionListener {
    /**
     * Set true when a WeChat login starts, so further taps on tv_Wechat do nothing. onCancel,
     * onError, setDataError and wechat_login set it back to false.
     */
    var iswxchart = false
    /**
     * Holds the db of the platform that onComplete receives for the user-info action; its userId
     * is what gets sent to the presenter.
     */
    internal var platformDb: PlatformDb? = null
    /**
     * Built lazily on first use, which is the init block below. It is attached to this view there
     * and detached in onDestroy.
     */
    private val mPresenter by lazy { LoginPresenter(this) }
    /**
     * The same object as this. It is used as the Context for helpers and as the tag for the QQ
     * request.
     */
    var act = this

    init {
        mPresenter.attachView(this)
    }

    override fun account_login(info: LoginBean) {

    }

    /**
     * Posts an empty parameter set and expects the service QQ number in data. The caller has
     * already shown progressDialog, and both callbacks dismiss it.
     */
    fun get_serive_qq() {
        val params = HttpParams()

        OkGo.post<BaseResponse<String>>("https://api.example/index.php/Api/Public/get_serive_qq")    // 请求方式和请求url
                .tag(act)//请求的 tag, 主要用于取消对应的请求
                .params(params)
                .execute(object : JsonCallback<BaseResponse<String>>(act) {
                    override fun onSuccess(response: BaseResponse<String>?) {
                        progressDialog?.dismiss()
                        if (response != null) {
                            var qq = response.data
                            // A null response or null data only dismisses the dialog, with no
                            // message to the user.
                            if (qq != null) {
                                var url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq
                                // The chat URL is opened only if QQ is installed and some activity
                                // can resolve the intent; otherwise a toast explains which check
                                // failed.
                                if (isQQClientAvailable(act)) {
                                    var intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                    if (isValidIntent(act, intent)) {
                                        startActivity(intent)
                                    } else {//非法的intent
                                        Toast.makeText(this@LoginActivity, "客服QQ异常", Toast.LENGTH_SHORT).show()
                                    }
                                } else {
                                    Toast.makeText(this@LoginActivity, "请先安装QQ客户端", Toast.LENGTH_SHORT).show()
                                }

                            }
                        }
                    }

                    // The base JsonCallback error handling runs first, then the dialog is closed
                    // so the screen is not left blocked.
                    override fun onError(response: Response<BaseResponse<String>>?) {
                        super.onError(response)
                        progressDialog?.dismiss()
                    }

                })
    }

    /**
     * 判断QQ是否可用
     */
    fun isQQClientAvailable(context: Context): Boolean {
        // Scans every installed package and compares names without regard to case against the two
        // QQ package names. The first match returns true; a null or empty list returns false.
        val packageManager = context.packageManager
        val pinfo = packageManager.getInstalledPackages(0)
        if (pinfo != null) {
            for (i in pinfo.indices) {
                val pn = pinfo[i].packageName
                if (pn.equals("com.tencent.qqlite", ignoreCase = true) || pn.equals("com.tencent.mobileqq", ignoreCase = true)) {
                    return true
                }
            }
        }
        return false
    }

    fun isValidIntent(context: Context, intent: Intent): Boolean {
        val pm = context.packageManager

        // Flag 0 applies no extra filtering. The check keeps startActivity from being called with
        // no handler, which would throw ActivityNotFoundException.
        val activites = pm.queryIntentActivities(intent, 0)

        if (activites.isNotEmpty()) {
            return true
        } else {
            return false
        }
    }

    override fun initView() {
        // The dialog cannot be dismissed by the user; only the code paths below close it.
        progressDialog?.setCancelable(false)
        // The showDialogYsxy dialog appears whenever the isFirst preference is false or missing.
        var ysdb = PreferenceUtils.getBoolean("isFirst", false)
        if (!ysdb) {
            MyDialog(act).showDialogYsxy()
        }

        //跳转
        tv_chat.onClick {
            // Fast repeated taps are dropped so that only one request or screen switch starts.
            if (ClickUtils.isFastClick()){
                return@onClick
            }
            if (isQQClientAvailable(act)) {
                // The dialog is shown only if it exists and is not already visible. When
                // progressDialog is null the request still goes out without it.
                if (progressDialog == null || !progressDialog!!.isShowing) {
                    progressDialog?.let {
                        progressDialog!!.show()
                    }
                }
                get_serive_qq()
            } else {
                Toast.makeText(this@LoginActivity, "请先安装QQ客户端", Toast.LENGTH_SHORT).show()
            }
        }

        tv_Wechat.onClick {
            if (ClickUtils.isFastClick()){
                return@onClick
            }
            Log.d("lcx","----weixinLogoin----1---")
            if (!iswxchart) {
                iswxchart = true
                ThirdUtils.getInstance(this@LoginActivity).weixinLogoin(act)
            }
            Log.d("lcx","----weixinLogoin----2---")
        }

        tv_zmdl.onClick {
            if (ClickUtils.isFastClick()){
                return@onClick
            }
            startActivity<Login2Activity>()
            // Finishing removes this screen, so Back from Login2Activity does not return here.
            finish()
        }

        tv_ok.onClick {
            hideKeyboard(act)
            // The length must be exactly 11 characters before trimming. For example, a 10-digit
            // entry is rejected, and so is an 11-character entry that contains a space.
            if (et_phone.text.length != 11) {
                Toast.makeText(this@LoginActivity, "请输入手机号", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            if (et_code.text.isEmpty()) {
                Toast.makeText(this@LoginActivity, "请输入验证码", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            if (progressDialog == null || !progressDialog!!.isShowing) {
                progressDialog?.let {
                    progressDialog!!.show()
                }
            }
            // Phone and code are trimmed before sending. The reply arrives in setData on success
            // or setDataError on failure.
            mPresenter.getData(et_phone.text.toString().trim(), et_code.text.toString().trim(), lat, lng)
        }

        tv_code.onClick {
            if (ClickUtils.isFastClick()){
                return@onClick
            }
            if (et_phone.text.length == 11) {
                // On success setCode is called, which starts the countdown on tv_code.
                mPresenter.getCode(et_phone.text.toString().trim())
            } else {
                Toast.makeText(this@LoginActivity, "请重新输入手机号", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun initData() {
    }

    override fun layoutId() = R.layout.activity_login

    override fun start() {
    }

    override fun setAgreementInfo(info: AgreementBean) {
        MyDialog(act).showDilaogCertification(info.content)
    }

    /**
     * The token is stored first either way. Sex 0 means no gender chosen yet: the dialog is closed
     * and EditDataActivity opens while this activity stays alive. Otherwise sex and id are saved,
     * and logEmchat keeps the dialog up until the chat login ends.
     */
    override fun setData(info: LoginBean) {
        AccountUtils.setUserToken(info.token)
//        1.先查看用户是否选择性别 0：未选择 1：男 2：女
        if (info.sex == 0) {
            progressDialog?.dismiss()
            startActivity<EditDataActivity>()
        } else {
            PreferenceUtils.putInt("sex", info.sex)
            PreferenceUtils.putString("id", info.id)

//        2.登录环信
            logEmchat(info.emchat_username, info.emchat_password, info.nick_name, info.photo_path)
        }

    }

    override fun setDataError() {
        progressDialog?.dismiss()
        // Clearing the flag re-enables WeChat login after a failed server call.
        iswxchart = false
    }

    override fun setCode(info: String) {
        Toast.makeText(this@LoginActivity, info, Toast.LENGTH_SHORT).show()
        // The server message is shown as is, and RxTimerUt then drives the countdown on tv_code.
        RxTimerUt.countDown(0, 60, 0, 1, tv_code)
    }

    /**
     * Stores the token and clears the WeChat flag before branching. An empty or null username
     * sends the user to BindPhoneActivity and stops there. Otherwise it uses the same sex check as
     * setData; the dialog is already dismissed, so logEmchat shows it again.
     */
    override fun wechat_login(info: LoginBean) {
        AccountUtils.setUserToken(info.token)
        iswxchart = false
        if (progressDialog != null) {
            progressDialog?.dismiss()
        }
        if (info.username.isNullOrEmpty()) {
            startActivity<BindPhoneActivity>()
            return
        }
//        1.先查看用户是否选择性别 0：未选择 1：男 2：女
        if (info.sex == 0) {
            startActivity<EditDataActivity>()
        } else {
            PreferenceUtils.putInt("sex", info.sex)
            PreferenceUtils.putString("id", info.id)

//        2.登录环信
            logEmchat(info.emchat_username, info.emchat_password, info.nick_name, info.photo_path)
        }
    }

    override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {
        Log.d("lcx","----weixinLogoin----3---")
        // Only ACTION_USER_INFOR is handled; any other action is ignored and leaves iswxchart as
        // it is.
        when (action) {
            Platform.ACTION_USER_INFOR -> {
                //微信登录
                platformDb = platform!!.db
                if (platformDb != null) {
                    var dbString = platformDb.toString()
                    println(dbString)
                    // The platform userId goes to the presenter together with lat and lng, and the
                    // answer comes back in wechat_login or setDataError.
                    mPresenter.wechat_login(platformDb!!.userId!!, lat, lng)
                }
            }
        }
    }

    override fun onCancel(platform: Platform?, action: Int) {
        Log.d("lcx","----weixinLogoin----4---")
        // Resetting the flag lets the user tap WeChat again after cancelling.
        iswxchart = false
        Toast.makeText(this, "授权登录取消", Toast.LENGTH_SHORT).show()
    }

    override fun onError(platform: Platform?, action: Int, t: Throwable?) {
        Log.d("lcx","----weixinLogoin----5---")
        iswxchart = false
        Toast.makeText(this, "授权登录失败", Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching keeps presenter callbacks from reaching this activity after it is destroyed.
        mPresenter.detachView()
    }

//    登录后调的第一个方法 1.登录环信

    internal fun logEmchat(currentUsername: String, currentPassword: String, nick_name: String, photo_path: String) {
        // The local database is closed before the current user name changes, so the next user does
        // not reuse the previous one's open database.
        DemoDBManager.getInstance().closeDB()

        DemoHelper.getInstance().setCurrentUserName(currentUsername)

        val start = System.currentTimeMillis()

        if (progressDialog == null || !progressDialog!!.isShowing) {
            progressDialog?.let {
                progressDialog!!.show()
            }
        }
        // The login is asynchronous; success or failure arrives in this callback object.
        EMClient.getInstance().login(currentUsername, currentPassword, object : EMCallBack {

            override fun onSuccess() {

                // Requests the HMS push token as soon as the chat login succeeds.
                HMSPushHelper.getInstance().getHMSToken(this@LoginActivity)

                // Avatar and nickname are saved both to preferences and to the user profile
                // manager before MainActivity opens.
                PreferenceUtils.putString("headPic", photo_path)
                PreferenceUtils.putString("nickname", nick_name)

                DemoHelper.getInstance().userProfileManager.updateCurrentUserNickName(nick_name)
                DemoHelper.getInstance().userProfileManager.setCurrentUserAvatar(photo_path)
                DemoHelper.getInstance().setCurrentUserName(currentUsername)
                // Groups and conversations are loaded before the login flag is set and the main
                // screen starts.
                EMClient.getInstance().groupManager().loadAllGroups()
                EMClient.getInstance().chatManager().loadAllConversations()
                AccountUtils.setLogin(true)
                startActivity<MainActivity>()
                if (progressDialog != null) {
                    progressDialog?.dismiss()
                }
                // Finishing removes the login screen from the back stack once MainActivity has
                // been started.
                finish()

            }

            override fun onProgress(progress: Int, status: String) {

            }

            override fun onError(code: Int, message: String) {
                // Error code 200 (EMError.USER_ALREADY_LOGIN) means already logged in. The
                // session is logged out and logEmchat runs again with the same credentials.
                // Any other code dismisses the dialog and shows the error message.
                if (code == EMError.USER_ALREADY_LOGIN) {//已经登录过了 不管退出一次
                    if (progressDialog == null || !progressDialog!!.isShowing) {
                        progressDialog?.let {
                            progressDialog!!.show()
                        }
                    }
                    // The logout success handler calls logEmchat again, so each retry passes back
                    // through this same error callback.
                    DemoHelper.getInstance().logout(true, object : EMCallBack {
                        override fun onSuccess() {
                            logEmchat(currentUsername, currentPassword, nick_name, photo_path)
                        }

                        override fun onError(i: Int, error: String?) {
                            // A failed logout only closes the dialog and shows no message.
                            if (progressDialog != null) {
                                progressDialog?.dismiss()
                            }
                        }

                        override fun onProgress(i: Int, status: String?) {

                        }
                    })
                } else {
                    // The dismiss and the toast with the server message are both posted to the UI
                    // thread.
                    runOnUiThread {
                        progressDialog?.dismiss()
                        Toast.makeText(this@LoginActivity, message, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }
}
