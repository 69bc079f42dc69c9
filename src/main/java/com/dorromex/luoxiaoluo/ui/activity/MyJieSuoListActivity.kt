/*
 * Shows a pull-to-refresh, paged list of MyJieSuoBean entries that MyJieSuoPresenter loads one
 * page at a time. The page number p is shared by the refresh, load-more and setData paths. start()
 * begins the first load, and setData() either replaces or extends the list depending on p.
 * mCurrentCounter is then compared against p times 10 to decide whether another page exists. The
 * presenter is attached when the activity is constructed and detached in onDestroy, so the
 * remaining callbacks only arrive between those two points.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.app.AlertDialog
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.adapter.MyJieSuoAdapter
import com.dorromex.luoxiaoluo.adapter.ReportAdapter
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.bean.ComplaintBean
import com.dorromex.luoxiaoluo.bean.MyJieSuoBean
import com.dorromex.luoxiaoluo.bean.UserInfoBean
import com.dorromex.luoxiaoluo.mvp.contract.MyJieSuoContract
import com.dorromex.luoxiaoluo.mvp.presenter.MyJieSuoPresenter
import com.dorromex.luoxiaoluo.utils.PreferenceUtils
import com.dorromex.luoxiaoluo.widget.MyDialog

import kotlinx.android.synthetic.main.activity_my_jiesuo_list.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class MyJieSuoListActivity:BaseActivity(),MyJieSuoContract.View{
    var iv_gz:ImageView?=null
    var tv_fs:TextView?=null
    private val adapter by lazy { MyJieSuoAdapter() }
    var index: Int = 0
    var is_follow:Int=0
    var is_black:Int=0
    override fun layoutId(): Int {
        return R.layout.activity_my_jiesuo_list
    }

    private  val mPresenter by lazy { MyJieSuoPresenter(this) }
    /**
     * Runs during construction, so reading mPresenter here creates the presenter before layoutId
     * or initView are used.
     */
    init {
        mPresenter.attachView(this)
    }
    var sex=1
    var fans_num = "";
    var member_id="0"
    override fun initView() {
        iv_left.onClick { finish() }
        sex = PreferenceUtils.getInt("sex")
        // A stored sex of 1 picks the first title, and any other value, including a missing one,
        // picks the second.
        if (sex==1){
            tv_search.text="已解锁女生"
        }else{
            tv_search.text="谁解锁了我"
        }
        rv.layoutManager= LinearLayoutManager(this)
        rv.adapter=adapter

    }

    override fun initData() {
        // A refresh restarts from page 1, which makes setData replace the list rather than append
        // to it.
        swipeRfreshlayout.setOnRefreshListener {
            p = 1
            mPresenter.getData(p)
        }
        // For example, with p=2 and 17 items loaded, 17 < 20 ends loading; with 20 loaded, p
        // becomes 3 and the next page is requested.
        adapter?.setOnLoadMoreListener({
            // fewer items than full pages of 10 means nothing more to load
            if (mCurrentCounter < p * 10) {
                adapter?.loadMoreEnd()
            } else {
                p = p + 1
                mPresenter.getData(p)
            }
        }, rv)

        adapter.setOnItemClickListener { baseQuickAdapter, view, position ->
            val sex = if (PreferenceUtils.getInt("sex") == 1) "2" else "1"
            startActivity<OtherInfoActivity>("userId" to adapter.data[position].member_id, "sex" to sex)
        }
    }

    override fun start() {
        swipeRfreshlayout.isRefreshing=true
        mPresenter.getData(p)
    }


    override fun setData(info: List<MyJieSuoBean>)  {
        swipeRfreshlayout.isRefreshing=false
        adapter?.loadMoreComplete()
        // Page 1 replaces the data, and the empty view is set only when that first page is empty;
        // later pages append.
        if (p==1){
            adapter?.setNewData(info)
            if (info.isEmpty()){
                adapter?.emptyView=emptyView
            }
        }else{
            adapter?.addData(info)
        }
        // Records the total row count that the load-more check compares against full pages.
        mCurrentCounter=adapter?.data!!.size
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun setUserInfo(bean: UserInfoBean) {
        MyDialog(this).showUserInfo2(bean)
    }

    /**
     * Toggles the follow state and adjusts the fan count by one; iv_gz and tv_fs must be set and
     * fans_num must hold an integer, or this throws.
     */
    override fun follow(info: String) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show()
        if (is_follow == 0) {
            is_follow = 1
            iv_gz!!.setImageResource(R.mipmap.common_bth_yiguanzhu)
            fans_num = (fans_num.toInt() + 1).toString()
            tv_fs!!.text = fans_num
        } else {
            is_follow = 0
            iv_gz!!.setImageResource(R.mipmap.common_bth_guanzhu)
            fans_num = (fans_num.toInt() - 1).toString()
            tv_fs!!.text = fans_num
        }
    }
    /**
     * Opens a dialog listing the complaint reasons; tapping one sends member_id with that reason's
     * name and closes the dialog.
     */
    override fun get_complaint(bean: List<ComplaintBean>) {
        val v = LayoutInflater.from(this)
                .inflate(R.layout.dialog_item_report, null)
        val dialog = AlertDialog.Builder(this, R.style.dialogNoBg).setView(v).create()
        dialog.show()
        val rv = v!!.findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(this)
        val adapter = ReportAdapter()
        rv.adapter = adapter
        adapter.setNewData(bean)
        adapter.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter1, view, position ->
                    mPresenter.complaint(member_id, adapter.data[position].name)
                    dialog.dismiss()
                }
        val cancel = v.findViewById<TextView>(R.id.tv_cancel)
        cancel.onClick { dialog?.dismiss() }
    }

    override fun complaint(info: String) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show()

    }
    override fun black(info: String) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show()

    }

}
