/*
 * Runs a second login screen with three paths: a password login through the presenter, a WeChat
 * sign-in through ThirdUtils whose result arrives in onComplete, and a customer-service chat link
 * fetched from the server. The presenter callbacks account_login and wechat_login save the token.
 * They then send the user to a profile or phone-binding screen, or continue to logEmchat, which
 * signs in to the EMClient chat service and opens MainActivity. The iswxchart flag blocks a second
 * WeChat request until a result callback clears it. The presenter is attached during construction
 * and detached in onDestroy.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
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
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.activity_login2.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class Login2Activity : Base3Activity(), LoginContract.View, PlatformActionListener {
    /**
     * Set when a WeChat request starts. Cleared by setDataError, account_login, wechat_login,
     * onCancel and onError, but not by onComplete, so it stays set until the presenter answers.
     */
    var iswxchart = false
    internal var platformDb: PlatformDb? = null
    /**
     * Kept as a plain reference to this activity for use inside click lambdas and network
     * callbacks.
     */
    var act: Login2Activity = this
    /**
     * Reading mPresenter in init builds it during construction, before onCreate has run.
     */
    private val mPresenter: LoginPresenter by lazy { LoginPresenter(this) }

    init {
        mPresenter.attachView(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_login2
    }

    override fun initData() {

    }

    override fun initView() {
        // The dialog cannot be dismissed by the user while a request is running; only the result
        // callbacks close it.
        progressDialog?.setCancelable(false)
        tv_chat.onClick {
            if (ClickUtils.isFastClick()) return@onClick
            // The client check runs here and again in get_serive_qq's success callback, so nothing
            // is fetched when the client is missing.
            if (isQQClientAvailable(act)) {
                if (progressDialog?.isShowing != true) {
                    progressDialog?.show()
                }
                get_serive_qq()
            } else {
                Toast.makeText(this@Login2Activity, "请先安装QQ客户端", Toast.LENGTH_SHORT).show()
            }
        }
        iv_back.onClick {
            if (ClickUtils.isFastClick()) return@onClick
            onBackPressed()
        }
        // This view also receives the 60-step countdown in setCode.
        tv_code.onClick {
            if (ClickUtils.isFastClick()) return@onClick
            onBackPressed()
        }
        tv_Wechat.onClick {
            if (ClickUtils.isFastClick()) return@onClick
            if (!iswxchart) {
                iswxchart = true
                ThirdUtils.getInstance(this@Login2Activity).weixinLogoin(act)
            }

        }
        tv_ok.onClick {
            if (ClickUtils.isFastClick()) return@onClick
            hideKeyboard(act)
            // Both fields must be non-blank. They are trimmed before sending, and lat and lng come
            // from the base class.
            if (et_phone.text.isNullOrBlank()) {
                Toast.makeText(this@Login2Activity, "请输入ID或手机号", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            if (et_pwd.text.isNullOrBlank()) {
                Toast.makeText(this@Login2Activity, "请输入密码", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            if (progressDialog?.isShowing != true) {
                progressDialog?.show()
            }
            // The outcome comes back through account_login on success or setDataError on failure.
            mPresenter.account_login(et_phone.text.toString().trim(), et_pwd.text.toString().trim(),lat,lng)
        }
    }

    /**
     * Clearing the flag here makes the WeChat button usable again after a failed request.
     */
    override fun setDataError() {
        progressDialog?.dismiss()
        iswxchart = false
    }

    override fun setData(info: LoginBean) {

    }

    override fun setCode(info: String) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show()
        RxTimerUt.countDown(0, 60, 0, 1, tv_code)

    }

    override fun account_login(info: LoginBean) {
        progressDialog?.dismiss()
        iswxchart = false
        AccountUtils.setUserToken(info.token)
        // A sex value of 0 is treated as an unfinished profile, so the user goes to
        // EditDataActivity and the chat login is skipped.
        if (info.sex == 0) {
            startActivity<EditDataActivity>()
        } else {

            // Sex and id are stored before the chat login, so they persist even if that login
            // fails.
            PreferenceUtils.putInt("sex", info.sex)
            PreferenceUtils.putString("id", info.id)
            logEmchat(info.emchat_username, info.emchat_password, info.nick_name, info.photo_path)
        }
    }

    override fun wechat_login(info: LoginBean) {
        AccountUtils.setUserToken(info.token)
        iswxchart = false
        if (progressDialog != null) {
            progressDialog?.dismiss()
        }
        // A null or empty username means no phone is bound yet, which is checked before the sex
        // test. The dialog was dismissed above, and logEmchat shows it again.
        if (info.username == null||info.username.isNullOrEmpty()) {
            startActivity<BindPhoneActivity>()
        } else {
            if (info.sex == 0) {
                startActivity<EditDataActivity>()
            } else {

                PreferenceUtils.putInt("sex", info.sex)
                PreferenceUtils.putString("id", info.id)
                logEmchat(info.emchat_username, info.emchat_password, info.nick_name, info.photo_path)
            }
        }
    }

    fun get_serive_qq() {
        var params = HttpParams()
        // Tagging the request with the activity lets OkGo cancel it by that tag.
        OkGo.post<BaseResponse<String>>("https://app-server.example/index.php/Api/Public/get_serive_qq")     // 请求方式和请求url
                .tag(act)                         // 请求的 tag, 主要用于取消对应的请求
                .params(params)
                .execute(object : JsonCallback<BaseResponse<String>>(act) {
                    override fun onSuccess(response: BaseResponse<String>?) {
                        if (response != null) {
                            // A null response or null data does nothing at all.
                            response.data?.let {
                                val url = "mqqwpa://im/chat?chat_type=wpa&uin=" + it
                                if (isQQClientAvailable(act)) {
                                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                    // Checking that some activity resolves the intent before
                                    // starting it avoids an ActivityNotFoundException.
                                    if (isValidIntent(act, intent)) {
                                        startActivity(intent)
                                    } else {
                                        Toast.makeText(this@Login2Activity, "客服QQ异常", Toast.LENGTH_SHORT).show()
                                    }
                                } else {
                                    Toast.makeText(this@Login2Activity, "请先安装QQ客户端", Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }
                })
    }

    fun isQQClientAvailable(context: Context): Boolean {
        var qq = false
        val pm = context.getPackageManager()
        val installedPackages = pm.getInstalledPackages(0)
        if (installedPackages != null) {
            // Scans every installed package, compares two package names ignoring case, and stops
            // at the first match. It returns false when the list is null or empty.
            for (i in installedPackages.indices) {
                if (installedPackages[i].packageName.equals("com.tencent.qqlite", true) || installedPackages[i].packageName.equals("com.tencent.mobileqq", true)) {
                    qq = true
                    break
                }
            }
        }
        return qq
    }

    fun isValidIntent(context: Context, intent: Intent): Boolean {
        val packageManager = context.packageManager
        val list = packageManager.queryIntentActivities(intent, 0)
        // Returns true exactly when at least one activity can handle the intent.
        return if (list.isEmpty()) {
            false
        } else {
            true
        }
    }

    override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {
        // Only the user-info action triggers the backend login; other actions are ignored. The
        // platform's stored user id is sent to the presenter, and the !! operators throw if the
        // platform or id is null.
        if (action == Platform.ACTION_USER_INFOR) {
            platformDb = platform!!.db
            var userId = platformDb!!.getUserId()
            mPresenter.wechat_login(userId!!,lat,lng)
        }
    }

    override fun onCancel(p0: Platform?, p1: Int) {
        // Clearing the flag after cancel or error re-enables the WeChat button.
        iswxchart = false
        Toast.makeText(this, "授权登录取消", Toast.LENGTH_SHORT).show()
    }

    override fun onError(p0: Platform?, p1: Int, p2: Throwable?) {
        iswxchart = false
        Toast.makeText(this, "授权登录失败", Toast.LENGTH_SHORT).show()
    }


    override fun setAgreementInfo(info: AgreementBean) {

    }

    /**
     * Back, the back arrow and tv_code all open LoginActivity and finish this one, so this screen
     * does not stay in the back stack.
     */
    override fun onBackPressed() {
        startActivity<LoginActivity>()
        finish()
    }

    fun logEmchat(currentUsername: String, currentPassword: String, nick_name: String, photo_path: String) {
        // The local chat database is closed and the current user name is set before signing in, so
        // data for the new account is opened under that name.
        DemoDBManager.getInstance().closeDB()
        DemoHelper.getInstance().setCurrentUserName(currentUsername)
        val start = System.currentTimeMillis()
        if (progressDialog?.isShowing != true) {
            progressDialog?.show()
        }
        EMClient.getInstance()
                .login(currentUsername, currentPassword, object : EMCallBack {

                    override fun onSuccess() {
                        // On success, the push token is requested, the avatar and nickname are
                        // saved to preferences and the profile manager, groups and conversations
                        // are loaded, and the login flag is set. Only then does MainActivity
                        // start.
                        HMSPushHelper.getInstance().getHMSToken(this@Login2Activity)
                        PreferenceUtils.putString("headPic", photo_path)
                        PreferenceUtils.putString("nickname", nick_name)
                        DemoHelper.getInstance().userProfileManager.updateCurrentUserNickName(nick_name)
                        DemoHelper.getInstance().userProfileManager.setCurrentUserAvatar(photo_path)
                        DemoHelper.getInstance().setCurrentUserName(currentUsername)
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();
                        AccountUtils.setLogin(true)
                        startActivity<MainActivity>()
                        progressDialog?.dismiss()
                    }

                    override fun onProgress(progress: Int, status: String) {

                    }

                    override fun onError(code: Int, message: String) {
                        // Already logged in elsewhere: log out, then retry the login
                        if (code == EMError.USER_ALREADY_LOGIN) {
                            if (progressDialog?.isShowing != true) {
                                progressDialog?.show()
                            }
                            // When the account is already signed in, the code logs out and then
                            // calls logEmchat again with the same arguments. If the logout fails,
                            // the dialog closes with no message.
                            DemoHelper.getInstance().logout(true, object : EMCallBack {

                                override fun onSuccess() {
                                    logEmchat(currentUsername, currentPassword, nick_name, photo_path)
                                }

                                override fun onProgress(progress: Int, status: String?) {

                                }

                                override fun onError(code: Int, message: String?) {
                                    progressDialog?.dismiss()

                                }
                            })
                        } else {
                            // The dismiss and the failure toast are posted to the UI thread, since
                            // this callback is not assumed to run there.
                            runOnUiThread {
                                progressDialog?.dismiss()
                                Toast.makeText(this@Login2Activity, "登录失败", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                })

    }

    override fun start() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching releases the presenter's reference to this view once the activity is
        // destroyed.
        mPresenter.detachView()
    }
}
