/*
 * Shows the signed-in user's followed accounts in a paged, pull-to-refresh list backed by
 * MyFocusPresenter, which calls back into the View methods here with results. Refresh and
 * load-more both go through getData with the page counter p. setData then replaces or appends rows
 * and records mCurrentCounter for the next load-more check. Row actions (unfollow, open profile)
 * store the tapped index in pos, which the later follow or setUserInfo callback uses to remove
 * that row.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.adapter.FocusAdapter
import com.dorromex.luoxiaoluo.adapter.ReportAdapter
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.bean.ComplaintBean
import com.dorromex.luoxiaoluo.bean.FansBean
import com.dorromex.luoxiaoluo.bean.UserInfoBean
import com.dorromex.luoxiaoluo.mvp.contract.MyFocusContract
import com.dorromex.luoxiaoluo.mvp.presenter.MyFocusPresenter
import com.dorromex.luoxiaoluo.utils.DialogCallBack
import com.dorromex.luoxiaoluo.utils.PreferenceUtils
import com.dorromex.luoxiaoluo.widget.MyDialog
import kotlinx.android.synthetic.main.activity_my_focus.*
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class MyFocusActivity : BaseActivity(), MyFocusContract.View {
    override fun layoutId(): Int {
        return R.layout.activity_my_focus
    }

    var iv_gz: ImageView?= null
    var tv_fs: TextView?= null
    /**
     * Lazy, so the adapter exists before initView assigns it to the RecyclerView.
     */
    private val adapter: FocusAdapter by lazy { FocusAdapter() }
    private val mPresenter: MyFocusPresenter by lazy { MyFocusPresenter(this) }

    /**
     * Index of the last tapped row, read by callbacks that arrive after a network round trip.
     */
    var pos: Int = 0

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "关注列表"

        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
    }

    /**
     * Pull-to-refresh resets p to 1 so setData replaces rather than appends the list.
     */
    override fun initData() {
        swipeRfreshlayout.setOnRefreshListener {
            p = 1
            mPresenter.getData(p)
        }
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // fewer items than full pages of 10 means there is nothing more to load
                if (mCurrentCounter < p * 10) {
                    adapter.loadMoreEnd()
                } else {
                    p++
                    mPresenter.getData(p)
                }
            }
        }, rv)
        // A child-view tap asks for confirmation, then sends follow with the row's member_id and
        // "1". The success callback follow() removes the row at pos.
        adapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(baseQuickAdapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                pos = position
                MyDialog(this@MyFocusActivity).getDialogDate(object : DialogCallBack {
                    override fun onConfirm() {
                        mPresenter.follow(adapter.data[position].member_id, "1")
                    }

                }, "提醒","是否取消关注？", "确定")

            }
        }

        // A row whose sex differs from the stored "sex" preference opens OtherInfoActivity.
        // Otherwise the profile is fetched and later shown by setUserInfo.
        adapter.setOnItemClickListener { baseQuickAdapter, view, position ->
            pos = position
            if (adapter.data[position].sex != PreferenceUtils.getInt("sex").toString()) {
                startActivity<OtherInfoActivity>("userId" to adapter.data[position].member_id, "sex" to adapter.data[position].sex)
            } else {
                mPresenter.getUserInfo(adapter.data[position].member_id)
            }
        }
    }

    override fun start() {
        mPresenter.getData(p)
    }

    /**
     * Clears both the refresh and load-more indicators before touching data. Page 1 replaces the
     * list and shows the empty view when nothing came back; later pages append. With p = 2 and 20
     * rows, load-more fetches page 3. With 15 rows, 15 < 20 ends paging.
     */
    override fun setData(info: List<FansBean>) {
        swipeRfreshlayout.isRefreshing = false
        adapter.loadMoreComplete()
        if (p == 1) {
            adapter.setNewData(info)
            if (info.isEmpty()) {
                adapter.setEmptyView(emptyView)
                emptyView!!.find<TextView>(R.id.tv_text).text = "暂无关注"
                emptyView!!.find<ImageView>(R.id.iv_empty).setImageResource(R.mipmap.qsy_pic_zwgz)
            }
        } else {
            adapter.addData(info)
        }
        mCurrentCounter = adapter.data.size
    }

    /**
     * Removes the row at pos after the server confirms, and shows the empty view once the last row
     * is gone.
     */
    override fun follow(info: String) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show()
        adapter.data.removeAt(pos)
        adapter.notifyDataSetChanged()
        if(adapter.data.isEmpty()){
            adapter.setEmptyView(emptyView)
            emptyView!!.find<TextView>(R.id.tv_text).text = "暂无关注"
            emptyView!!.find<ImageView>(R.id.iv_empty).setImageResource(R.mipmap.qsy_pic_zwgz)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Choosing item 0 in the profile dialog drops the row at pos locally. Any other item reloads
     * from page 1.
     */
    override fun setUserInfo(bean: UserInfoBean) {
        val dialog = MyDialog(this)
        dialog.showUserInfo2(bean)
        dialog.setOnItemClickListener(object : MyDialog.OnItemClickListener {
            override fun onItemClick(position: Int) {
                if (position == 0) {
                    adapter.data.removeAt(pos)
                    adapter.notifyDataSetChanged()
                    if(adapter.data.isEmpty()){
                        adapter.setEmptyView(emptyView)
                        emptyView!!.find<TextView>(R.id.tv_text).text = "暂无关注"
                        emptyView!!.find<ImageView>(R.id.iv_empty).setImageResource(R.mipmap.qsy_pic_zwgz)
                    }
                    adapter.notifyDataSetChanged()
                } else {
                    p = 1
                    mPresenter.getData(p)
                }
            }
        })
    }

    var is_black = 0
    var is_follow = 0
    var fans_num = ""
    var member_id = "0"
    /**
     * Flips is_follow and moves fans_num by one in the same direction. For example, "5" with
     * is_follow 0 becomes "6" with is_follow 1, and the icon switches to the followed image.
     */
    override fun follow2(info: String) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show()
        if(is_follow == 0){
            is_follow = 1
            iv_gz!!.setImageResource(R.mipmap.common_bth_yiguanzhu)
            fans_num = (fans_num.toInt() + 1).toString()
            tv_fs!!.text = fans_num
        }else{
            is_follow = 0
            iv_gz!!.setImageResource(R.mipmap.common_bth_guanzhu)
            fans_num = (fans_num.toInt() - 1).toString()
            tv_fs!!.text = fans_num
        }

    }

    /**
     * Lists the complaint reasons in a dialog. Tapping one sends it with the member_id field to
     * the presenter and closes the dialog. Cancel closes it without sending.
     */
    override fun get_complaint(bean: List<ComplaintBean>) {
        val dialog1 = AlertDialog.Builder(this , R.style.dialogNoBg)
        val inflate = LayoutInflater.from(this).inflate(R.layout.dialog_item_report,null)
        dialog1.setView(inflate)
        val dialog = dialog1.create()
        dialog.show()
        val rvItemDate = inflate.findViewById<RecyclerView>(R.id.rv_report)
        rvItemDate.layoutManager = LinearLayoutManager(this)
        val reportAdapter = ReportAdapter()
        rvItemDate.adapter = reportAdapter
        reportAdapter.setNewData(bean)
        reportAdapter.setOnItemClickListener { adapter, view, position ->
            mPresenter.complaint(member_id,reportAdapter.data[position].name)
            dialog.dismiss()
        }

        val tv_cancel = inflate.findViewById<TextView>(R.id.tv_cancel)
        tv_cancel.onClick {
            dialog.dismiss()
        }
    }

    override fun complaint(info: String) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show()
    }

    override fun black(info: String) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show()
    }


    /**
     * Runs after the property initializers, so touching mPresenter here creates it and attaches
     * this view. onDestroy detaches it again.
     */
    init {
        mPresenter.attachView(this)
    }
}
