/*
 * Validates locally before any request. Both fields are trimmed, and an empty password or a
 * mismatch stops with a toast. Only then does the presenter send the pair, and its answer comes
 * back through setData.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.widget.Toast

import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.mvp.contract.ModifyPwdContract
import com.dorromex.luoxiaoluo.mvp.presenter.ModifyPwdPresenter

import kotlinx.android.synthetic.main.activity_modify_pwd.*

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Sets a new login password: the password and its repeat go to the server, which answers with the
 * message shown; the screen then closes.
 */
class ModifyPwdActivity : BaseActivity(), ModifyPwdContract.View {

    /**
     * Created on first use, which the init block forces while the activity is being constructed,
     * so the view is attached before any click.
     */
    private val mPresenter by lazy { ModifyPwdPresenter(this) }

    init {
        mPresenter.attachView(this)
    }

    override fun layoutId() = R.layout.activity_modify_pwd

    override fun initView() {
        tv_title.text = "重置密码"
        iv_left.onClick { finish() }
        tv_ok.onClick {
            hideKeyboard(this@ModifyPwdActivity)
            // Trimming drops surrounding spaces, so "abc " and "abc" count as the same password.
            val password = et_password.text.toString().trim()
            val rePassword = et_re_password.text.toString().trim()
            if (password.isEmpty()) {
                Toast.makeText(this@ModifyPwdActivity, "请输入新密码", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            if (password != rePassword) {
                Toast.makeText(this@ModifyPwdActivity, "两次输入的密码不一致", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            mPresenter.getData(password, rePassword)
        }
    }

    override fun initData() {
    }

    override fun start() {
    }

    override fun setData(info: String) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the attachView call in init.
        mPresenter.detachView()
    }
}
