/*
 * Displays all gifts of one user in a four-column grid. initView reads the user id from the
 * intent, and initData asks AllGiftPresenter for that user's gift list. The presenter hands the
 * list to setData, which fills the adapter. The presenter is attached during construction and
 * detached in onDestroy.
 */
package com.dorromex.luoxiaoluo.ui.activity

import androidx.recyclerview.widget.GridLayoutManager

import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.adapter.UserInfoGiftAdapter
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.bean.UserInfo2Bean
import com.dorromex.luoxiaoluo.mvp.contract.AllGiftContract
import com.dorromex.luoxiaoluo.mvp.presenter.AllGiftPresenter

import kotlinx.android.synthetic.main.activity_all_gift.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class AllGiftActivity : BaseActivity(), AllGiftContract.View{
    private val mPresenter : AllGiftPresenter by lazy { AllGiftPresenter(this) }
    init {
        mPresenter.attachView(this)
    }

    override fun setData(bean: List<UserInfo2Bean.GiftlistBean>) {
        adapterGift.setNewData(bean)
        // emptyView is set only for an empty result and is never removed here.
        if (bean.isEmpty())
            adapterGift.emptyView = emptyView
    }

    override fun initView() {
        userId=intent.getStringExtra("userId")!!
        tv_title.text = "全部礼物"
        iv_left.onClick {
            finish()
        }
        rv.layoutManager = GridLayoutManager(this,4)
        rv.adapter = adapterGift
    }

    override fun initData() {
        // Passes the userId that initView read from the intent.
        mPresenter.getData(userId)
    }

    private val adapterGift : UserInfoGiftAdapter by lazy { UserInfoGiftAdapter() }
    override fun layoutId()= R.layout.activity_all_gift

    override fun start() {

    }
var userId=""
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
