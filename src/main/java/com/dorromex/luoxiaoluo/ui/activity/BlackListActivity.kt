/*
 * Shows a paged list of BlackBean entries, fetching pages through BlackListPresenter and rendering
 * them in setData. Refresh and load-more set the page counter p before calling getData, and
 * setData uses p to choose between replacing and appending. Removing an entry is confirmed first,
 * then the entry's member id goes to the presenter and the list reloads from page one.
 */
package com.dorromex.luoxiaoluo.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager

import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.adapter.BlackListAdapter
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.bean.BlackBean
import com.dorromex.luoxiaoluo.mvp.contract.BlackListContract
import com.dorromex.luoxiaoluo.mvp.presenter.BlackListPresenter
import com.dorromex.luoxiaoluo.utils.DialogCallBack
import com.dorromex.luoxiaoluo.widget.MyDialog

import kotlinx.android.synthetic.main.activity_black_list.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.toast

class BlackListActivity : BaseActivity() , BlackListContract.View{

    private val mPresenter:BlackListPresenter by lazy{ BlackListPresenter(this) }
    private val adapter by lazy{ BlackListAdapter() }

    override fun layoutId(): Int = R.layout.activity_black_list
    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "\u9ed1\u540d\u5355"
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
    }

    override fun initData() {
        swipeRfreshlayout.setOnRefreshListener {
            p = 1
            mPresenter.getData(p)
        }
        adapter.setOnLoadMoreListener({
            // Pages hold ten items: with p = 2 and 17 loaded, 17 < 20 so loading ends; with 20
            // loaded, page 3 is requested.
            if (mCurrentCounter < p * 10) {
                adapter.loadMoreEnd()
            } else {
                //set for loadMore
                p++
                mPresenter.getData(p)
            }
        }, rv)
        adapter.setOnItemChildClickListener{ _, view, position ->
            if(view.id == R.id.tv_remove){
                MyDialog(this).getDialogDate(object : DialogCallBack{
                    override fun onConfirm() {
                        mPresenter.black(adapter.data[position].member_id)
                    }
                },"\u63d0\u9192","\u662f\u5426\u79fb\u9664\uff1f","\u786e\u5b9a")
            }
        }
    }

    override fun start() {
        swipeRfreshlayout.isRefreshing = true
        mPresenter.getData(p)
    }

    override fun setData(info: List<BlackBean>) {
        swipeRfreshlayout.isRefreshing = false
        adapter.loadMoreComplete()
        // Page one replaces the list so a refresh drops stale rows.
        if (p == 1) {
            adapter.setNewData(info)
            if(info.isEmpty()) adapter.emptyView = emptyView
        } else
            adapter.addData(info)
        // Kept for the load-more check against p * 10.
        mCurrentCounter = adapter.data!!.size
    }

    override fun black(info: String) {
        toast(info)
        // Reloading page one makes setData replace the list, dropping the removed entry.
        p = 1
        mPresenter.getData(p)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Runs at construction, creating the lazy presenter and attaching this view before any
     * lifecycle callback calls getData.
     */
    init {
        mPresenter.attachView(this)
    }
}
