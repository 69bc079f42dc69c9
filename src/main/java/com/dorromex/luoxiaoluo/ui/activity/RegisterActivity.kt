/*
 * Shows the register layout and ties a RegisterPresenter to the screen's lifecycle, attaching it
 * at construction and detaching it in onDestroy. Its setup hooks and setData have empty bodies, so
 * nothing is loaded here or shown from presenter results.
 */
package com.dorromex.luoxiaoluo.ui.activity

import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.mvp.contract.RegisterContract
import com.dorromex.luoxiaoluo.mvp.presenter.RegisterPresenter

class RegisterActivity : BaseActivity(), RegisterContract.View {

    private val mPresenter by lazy { RegisterPresenter(this) }

    init {
        mPresenter.attachView(this)
    }

    override fun initData() {
    }

    override fun initView() {
    }

    override fun start() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_register
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun setData(info: String) {

    }

}
