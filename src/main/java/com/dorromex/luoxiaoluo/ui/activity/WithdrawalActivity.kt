/*
 * Shows the user's withdrawable points and Alipay account, and submits a points withdrawal through
 * WithdrawalPresenter, which is attached in init and detached in onDestroy. Each onStart requests
 * data, which returns through setData and fills the account fields that the Alipay row passes to
 * AddAlipayActivity. A withdrawal's reply message is shown as a toast before the screen closes.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.widget.Toast
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.bean.WithdrawalBean
import com.dorromex.luoxiaoluo.mvp.contract.WithdrawalContract
import com.dorromex.luoxiaoluo.mvp.presenter.WithdrawalPresenter
import kotlinx.android.synthetic.main.activity_withdrawal.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class WithdrawalActivity : BaseActivity(), WithdrawalContract.View {
    override fun layoutId(): Int {
        return R.layout.activity_withdrawal
    }

    override fun start() {
    }

    private val mPresenter by lazy {
        WithdrawalPresenter(this)
    }

    init {
        mPresenter.attachView(this)
    }

    override fun initView() {
        iv_left.onClick {
            hideKeyboard(this@WithdrawalActivity)
            finish()
        }
        tv_title.text = "积分提现"
        tv_alipay.onClick {
            startActivity<AddAlipayActivity>("alipay_account" to alipay_account, "alipay_name" to alipay_name)
        }

    }

    override fun initData() {
        tv_ok.onClick {
            // The entered text is passed as typed, so an empty field is sent as an empty string.
            mPresenter.get_withdraw_list(et_jf.text.toString())
        }
    }

    /**
     * These stay empty until setData runs, so tapping the Alipay row before then passes empty
     * strings.
     */
    var alipay_account = ""
    var alipay_name = ""
    /**
     * Reloading here, rather than once, refreshes the account after returning from
     * AddAlipayActivity.
     */
    override fun onStart() {
        super.onStart()
        mPresenter.getData()
    }

    override fun setData(info: WithdrawalBean) {
        tv_1.text = info.integral_text
        alipay_account = info.alipay_account
        alipay_name = info.alipay_name
        // An empty account means none is linked, so the row offers to add one.
        if (alipay_account.isEmpty()) {
            tv_alipay.text = "添加"
        } else {
            tv_alipay.text = alipay_account
        }
    }

    override fun get_withdraw_list(info: String) {
        hideKeyboard(this)
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
