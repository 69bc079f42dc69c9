/*
 * Loads the articles once, in initData, through NewbieGuidePresenter and hands them to
 * NewbieGuildeAdapter in setData. Each row's isSelect flag holds its open state, and a tap flips
 * that flag and redraws just that row.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.adapter.NewbieGuildeAdapter
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.bean.NewbieBean
import com.dorromex.luoxiaoluo.mvp.contract.NewbieGuideContract
import com.dorromex.luoxiaoluo.mvp.presenter.NewbieGuidePresenter

import kotlinx.android.synthetic.main.activity_newbie_guide.*

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * The newbie guide: a list of articles; tapping one opens or closes its text.
 */
class NewbieGuideActivity : BaseActivity(), NewbieGuideContract.View {

    private val mPresenter by lazy { NewbieGuidePresenter(this) }
    /**
     * The list and the click listener share this one instance, so both act on the same data.
     */
    private val adapter by lazy { NewbieGuildeAdapter() }

    init {
        mPresenter.attachView(this)
    }

    override fun layoutId() = R.layout.activity_newbie_guide

    override fun initView() {
        tv_title.text = "新手指导"
        iv_left.onClick { finish() }
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter1: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // The typed outer adapter is used rather than the callback's adapter1, whose items
                // are typed Any.
                val item = adapter.data[position]
                item.isSelect = !item.isSelect
                // Only the tapped row is rebound; the other rows keep their current state.
                adapter.notifyItemChanged(position)
            }
        })
    }

    override fun initData() {
        mPresenter.getData()
    }

    override fun start() {
    }

    override fun setData(info: List<NewbieBean>) {
        adapter.setNewData(info)
        // The layout's emptyView is set only for an empty list; a list with items leaves the
        // adapter's empty view as it was.
        if (info.isEmpty()) {
            adapter.emptyView = emptyView
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
