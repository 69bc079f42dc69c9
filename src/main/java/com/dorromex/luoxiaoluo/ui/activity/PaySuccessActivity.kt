/*
 * Shows a payment-confirmation screen with the amount passed in by the launching intent. initView
 * fills the title and the price text and makes both the back icon and the OK button finish the
 * screen. A lazily created PaySuccessPresenter is attached while the activity is constructed and
 * detached in onDestroy.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.widget.ImageView
import android.widget.TextView

import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.mvp.contract.PaySuccessContract
import com.dorromex.luoxiaoluo.mvp.presenter.PaySuccessPresenter

import org.jetbrains.anko.sdk27.coroutines.onClick

class PaySuccessActivity : BaseActivity() ,PaySuccessContract.View{
    override fun layoutId(): Int {
        return R.layout.activity_pay_success
    }

    override fun initData() {
    }
    private val mPresenter: PaySuccessPresenter by lazy {
        PaySuccessPresenter(this)
    }

    /**
     * The init block runs in the constructor, so the presenter is built and attached before
     * onCreate.
     */
    init {
        mPresenter.attachView(this)
    }
    override fun start() {
    }

    var price = ""
    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "支付成功"
        findViewById<ImageView>(R.id.iv_left).onClick { finish() }
        // The !! throws if the "price" extra is absent; a price of "30" is shown as ¥30.
        price = intent.getStringExtra("price")!!
        findViewById<TextView>(R.id.tv_1).text = "¥$price"
        findViewById<TextView>(R.id.tv_ok).onClick { finish() }

    }

    override fun setData(info: String) {
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
    
}
