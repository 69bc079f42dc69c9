/*
 * Shows an Alipay form prefilled from the launching intent and sends the edited account and name
 * to AddAlipayPresenter when tv_ok is tapped. The presenter answers through setData with a
 * message, which is toasted before the screen closes. The presenter is attached during
 * construction and detached in onDestroy.
 */
package com.dorromex.luoxiaoluo.ui.activity

import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.mvp.contract.AddAlipayContract
import com.dorromex.luoxiaoluo.mvp.presenter.AddAlipayPresenter

import kotlinx.android.synthetic.main.activity_add_alipay.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.toast

class AddAlipayActivity : BaseActivity(),AddAlipayContract.View{
    override fun initView() {
        iv_left.onClick {
            hideKeyboard(this@AddAlipayActivity)
            finish()
        }
        tv_title.text = "添加支付宝"
        // Both extras must be present, because the !! throws if either is missing.
        alipay_account = intent.getStringExtra("alipay_account")!!
        alipay_name = intent.getStringExtra("alipay_name")!!
        et_name.setText(alipay_name)
        et_account.setText(alipay_account)
        tv_ok.onClick {
            mPresenter.getData(et_account.text.toString(),et_name.text.toString())
        }
    }

    private val mPresenter : AddAlipayPresenter by lazy { AddAlipayPresenter(this) }
    /**
     * Reading mPresenter here forces the lazy presenter to be built during construction, so it is
     * attached before any click can reach getData.
     */
    init {
        mPresenter.attachView(this)
    }
    override fun setData(info: String) {
        hideKeyboard(this)
        toast(info)
        finish()
    }

    override fun initData() {

    }


    var alipay_account: String = ""
    var alipay_name: String = ""
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
    override fun layoutId() = R.layout.activity_add_alipay

    override fun start() {
    }

}
