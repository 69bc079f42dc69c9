package com.dorromex.luoxiaoluo.ui.activity

import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.bean.PersonalInfoBean
import com.dorromex.luoxiaoluo.mvp.contract.MyWalletContract
import com.dorromex.luoxiaoluo.mvp.presenter.MyWalletPresenter

import kotlinx.android.synthetic.main.activity_my_wallet.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * The wallet: 聊币 balance and points, with top-up, points withdrawal and the four detail lists
 * (WalletDetailActivity type 1 提现, 2 充值, 3 消费, 4 积分).
 */
class MyWalletActivity : BaseActivity(), MyWalletContract.View {

    private val mPresenter by lazy { MyWalletPresenter(this) }

    init {
        mPresenter.attachView(this)
    }

    override fun layoutId() = R.layout.activity_my_wallet

    override fun initView() {
        tv_title.text = "我的钱包"
        iv_left.onClick { finish() }
        tv_top_up.onClick { startActivity<TopUpActivity>() }
        tv_withdrawal.onClick { startActivity<WithdrawalActivity>() }
        tv_withdrawal_detail.onClick { startActivity<WalletDetailActivity>("type" to 1) }
        tv_top_up_detail.onClick { startActivity<WalletDetailActivity>("type" to 2) }
        tv_consume_detail.onClick { startActivity<WalletDetailActivity>("type" to 3) }
        tv_integral_detail.onClick { startActivity<WalletDetailActivity>("type" to 4) }
    }

    override fun initData() {
    }

    override fun start() {
    }

    /**
     * Reloads on every resume, so the balance is current after a top-up or a withdrawal.
     */
    override fun onResume() {
        super.onResume()
        mPresenter.getData()
    }

    override fun setData(info: PersonalInfoBean) {
        tv_diamond_num.text = info.diamond_num
        tv_integral_num.text = info.integral_num
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
