/*
 * Shows a paged list of wallet records whose kind (1 to 4) comes from the launching intent, which
 * picks the title and is passed to the adapter. initData asks the presenter for page p, and the
 * presenter answers through setData. setData replaces the list for page 1 and appends for later
 * pages, then records the item count. Pull-to-refresh goes back to page 1, and load-more moves on
 * only while every page so far came back full. The presenter is attached at construction and
 * detached in onDestroy.
 */
package com.dorromex.luoxiaoluo.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager

import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.adapter.WalleDetallAdapter
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.bean.DetailBean
import com.dorromex.luoxiaoluo.mvp.contract.WalletDetailContract
import com.dorromex.luoxiaoluo.mvp.presenter.WalletDetailPresenter

import kotlinx.android.synthetic.main.activity_wallet_detail.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class WalletDetailActivity : BaseActivity(), WalletDetailContract.View {


    private val mPresenter by lazy { WalletDetailPresenter(this) }
    private val adapter by lazy { WalleDetallAdapter() }

    var type = 0

    init {
        mPresenter.attachView(this)
    }

    override fun start() {
    }

    override fun initView() {

        // A missing "type" extra falls back to 1. Any value outside 1 to 4 leaves the title
        // unchanged.
        type= intent.getIntExtra("type",1)

        when (type) {
            1 -> tv_title.text = "提现明细"
            2 -> tv_title.text = "充值明细"
            3 -> tv_title.text="消费明细"
            4 ->tv_title.text="积分明细"

        }

        adapter.setType2(type)

        //左侧返回键
        iv_left.onClick {
            finish()
        }


        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
    }

    override fun initData() {
        swipeRfreshlayout.setOnRefreshListener {
            // Resetting p makes setData replace the list instead of appending to it.
            p = 1
            mPresenter.getData(p,type)
        }
        adapter.setOnLoadMoreListener({
            // fewer items than full pages of 10 means there is nothing more to load
            if (mCurrentCounter < p * 10) {
                // For example, with p = 2 and 17 items loaded, 17 < 20, so no page 3 is requested.
                adapter.loadMoreEnd()
            } else {
                p++
                mPresenter.getData(p,type)
            }
        }, rv)
        mPresenter.getData(p,type)
    }

    override fun setData(info: List<DetailBean>) {
        swipeRfreshlayout.isRefreshing = false
        adapter.loadMoreComplete()
        // The empty view is only set when the first page is empty. An empty later page just
        // appends nothing.
        if (p == 1) {
            adapter.setNewData(info)
            if (info.isEmpty())
                adapter.emptyView = emptyView
        } else {
            adapter.addData(info)
        }
        // This count feeds the load-more check against p * 10.
        mCurrentCounter = adapter.data!!.size
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun layoutId() = R.layout.activity_wallet_detail
}
