/*
 * Screen for account settings that wires each row to a dialog, another screen or a presenter
 * request, and receives the presenter's results through the SettingContract.View callbacks. The
 * presenter is attached while the activity is being constructed and detached in onDestroy.
 * Cancelling the account and logging out both lead to a logout through DemoHelper, and on success
 * the stored id, login flag and token are cleared before the login screen is started as a new
 * task. Random-setting data is fetched only when the "sex" extra is not "1".
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.content.Intent
import android.view.View
import android.widget.Toast

import com.hyphenate.EMCallBack
import com.liuniukeji.lightlanguage.util.AppUtils
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.bean.PersonalInfoBean
import com.dorromex.luoxiaoluo.ease.DemoHelper
import com.dorromex.luoxiaoluo.mvp.contract.SettingContract
import com.dorromex.luoxiaoluo.mvp.presenter.SettingPresenter
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.dorromex.luoxiaoluo.utils.DataCleanManager
import com.dorromex.luoxiaoluo.utils.DialogCallBack
import com.dorromex.luoxiaoluo.utils.PreferenceUtils
import com.dorromex.luoxiaoluo.widget.MyDialog

import kotlinx.android.synthetic.main.activity_setting.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class SettingActivity : BaseActivity(), SettingContract.View {


    /**
     * Lazy, but the init block touches it, so it is created when the activity is constructed.
     */
    private val mPresenter by lazy { SettingPresenter(this) }

    var sex = ""

    init {
        mPresenter.attachView(this)
    }

    override fun start() {
    }

    override fun initData() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initView() {


        // The caller must pass a "sex" extra; without it the !! throws and the screen fails to
        // open.
        sex = intent.getStringExtra("sex")!!

        iv_left.onClick { finish() }

        tv_title.text = "设置"
        /*当前版本*/
        tv_version.text = AppUtils.getVerName(this)
        /*黑名单*/
        tv_blacklist.onClick { startActivity<BlackListActivity>() }
        /*重置密码*/
        tv_reset_pwd.onClick { startActivity<ModifyPwdActivity>() }
        /*注销*/
        tv_cancellation.onClick {
            // The account is cancelled only after the user confirms in the dialog; the presenter
            // answers through cancel_account or onErroe.
            MyDialog(this@SettingActivity).getDialogDate(object : DialogCallBack {
                override fun onConfirm() {
                    mPresenter.cancel_account()
                }
            }, "提示", "注销后此账号将永久失效，" +
                    " 无法恢复，是否确认注销？", "确认注销")
        }

        tv_version.onClick { Toast.makeText(this@SettingActivity, "已经是最新版了", Toast.LENGTH_SHORT).show() }
        /*恢复*/
        tv_reply.onClick { mPresenter.get_set_info() }
        /*清除缓存*/
        tv_cache.onClick {
            MyDialog(this@SettingActivity).getDialogDate(object : DialogCallBack {
                override fun onConfirm() {
                    // The label is set to "0M" without measuring what remains after clearing.
                    DataCleanManager.clearAllCache(this@SettingActivity)
                    Toast.makeText(this@SettingActivity, "清理成功", Toast.LENGTH_SHORT).show()
                    tv_cache.text = "0M"
                }
            }, "提示", "是否清理缓存?", "确定")

        }
        // Confirming asks the presenter to log out; its reply arrives in save_login_out.
        tv_quit.onClick {
            MyDialog(this@SettingActivity).getDialogDate(object : DialogCallBack {
                override fun onConfirm() {
                    mPresenter.save_login_out()
                }
            }, "提醒", "退出账号！", "确定")
        }
        // When sex is "1" both random rows are hidden and getData is never called, so setData
        // never fills the switch or the count.
        if (sex == "1") {
            ll_suij.visibility = View.GONE
            ll_suij2.visibility = View.GONE
        } else {
            mPresenter.getData()
        }

        //开关
        switch1.setOnCheckedChangeListener { _, b ->
            mPresenter.edit_personal_info(if (b) "1" else "2")
        }
    }

    override fun setData(info: PersonalInfoBean) {
        // Any is_random value other than "1" leaves the switch off. If the value changes, the
        // listener set in initView fires and sends "1" or "2" to the presenter.
        switch1.isChecked = info.is_random == "1"
        tv_count.text = info.record_number_text
    }


    override fun cancel_account(info: String) {
        // The dialog stays visible until the logout callback dismisses it.
        progressDialog?.show()
//退出环信
        DemoHelper.getInstance().logout(true, object : EMCallBack {
            override fun onProgress(p0: Int, p1: String?) {

            }

            override fun onSuccess() {
                progressDialog?.dismiss()
                val intent = Intent(this@SettingActivity, LoginActivity::class.java)
                PreferenceUtils.putString("id", "")
                // All three stored values are cleared only after the logout succeeds; on error
                // they are kept and only a toast is shown.
                AccountUtils.setLogin(false)
                AccountUtils.setUserToken("")
                // CLEAR_TASK with NEW_TASK drops every activity in the current task, so Back
                // cannot return to this screen after logging out.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)

            }

            override fun onError(p0: Int, p1: String?) {
                Toast.makeText(this@SettingActivity, "退出失败", Toast.LENGTH_SHORT).show()
                progressDialog?.dismiss()
            }
        })
    }

    /**
     * Same logout flow as cancel_account, except that no progress dialog is shown first, so the
     * dismiss calls only affect one that is already open.
     */
    override fun save_login_out(info: String) {
//退出环信
        DemoHelper.getInstance().logout(true, object : EMCallBack {
            override fun onProgress(p0: Int, p1: String?) {

            }

            override fun onSuccess() {
                progressDialog?.dismiss()
                val intent = Intent(this@SettingActivity, LoginActivity::class.java)
                PreferenceUtils.putString("id", "")
                AccountUtils.setLogin(false)
                AccountUtils.setUserToken("")
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)

            }

            override fun onError(p0: Int, p1: String?) {
                Toast.makeText(this@SettingActivity, "退出失败", Toast.LENGTH_SHORT).show()
                progressDialog?.dismiss()
            }
        })
    }

    /**
     * Called for a failed presenter request and shows the same failure toast as a failed logout.
     */
    override fun onErroe() {
        progressDialog?.dismiss()
        Toast.makeText(this@SettingActivity, "退出失败", Toast.LENGTH_SHORT).show()
    }

    override fun set_info(info: String) {
        Toast.makeText(this, "恢复成功", Toast.LENGTH_SHORT).show()
        // Reloads the data so the switch and count show the restored values.
        mPresenter.getData()
    }

    override fun edit_personal_info(info: String) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached after super.onDestroy so presenter results that arrive later are not delivered
        // to the destroyed screen.
        mPresenter.detachView()
    }
}
