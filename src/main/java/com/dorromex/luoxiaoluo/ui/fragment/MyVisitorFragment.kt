/*
 * Shows a paged list of visitor records that the presenter loads, with pull-to-refresh and
 * load-more. For users where sex is not "2", type is 0 and flag is "0", it also shows a horizontal
 * preview strip and a visitor count. initView must run first: it attaches the presenter, reads the
 * arguments and wires the lists. After that, lazyLoad and the listeners ask the presenter for
 * data, and the presenter answers through setData and setVisited. The remaining callbacks show
 * toasts, a user-info dialog and a report dialog. A "支付成功" event bus message hides the strip.
 */
package com.dorromex.luoxiaoluo.ui.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.adapter.MyVisitorAdapter
import com.dorromex.luoxiaoluo.adapter.MyVisitorHAdapter
import com.dorromex.luoxiaoluo.adapter.ReportAdapter
import com.dorromex.luoxiaoluo.base.BaseFragment
import com.dorromex.luoxiaoluo.bean.ComplaintBean
import com.dorromex.luoxiaoluo.bean.MyVisitor2Bean
import com.dorromex.luoxiaoluo.bean.MyVisitorBean
import com.dorromex.luoxiaoluo.bean.UserInfoBean
import com.dorromex.luoxiaoluo.mvp.contract.MyVisitorContract
import com.dorromex.luoxiaoluo.mvp.presenter.MyVisitorPresenter
import com.dorromex.luoxiaoluo.ui.activity.MemberExclusiveActivity
import com.dorromex.luoxiaoluo.ui.activity.OtherInfoActivity
import com.dorromex.luoxiaoluo.utils.eventBus.MessageEvent
import com.dorromex.luoxiaoluo.widget.MyDialog

import kotlinx.android.synthetic.main.fragment_my_visitor.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class MyVisitorFragment : BaseFragment(), MyVisitorContract.View {

    var type: Int = 0
    var flag = "1"          //0:未开通会员，1：已开通会员
    var sex = "1"
    /**
     * Created lazily from the host activity. It is attached at the start of initView and detached
     * in onDestroy, so every request made in between goes through an attached view.
     */
    private val mPresenter by lazy { MyVisitorPresenter(requireActivity()) }
    private val adapterh by lazy { MyVisitorHAdapter() }
    private val adapter by lazy { MyVisitorAdapter() }

    override fun getLayoutId() = R.layout.fragment_my_visitor

    override fun initView() {
        mPresenter.attachView(this)

        // The arguments bundle must be present, or these calls throw. A missing "type" reads as 0,
        // and a missing "flag" or "sex" falls back to "1".
        type = arguments!!.getInt("type")
        flag = arguments!!.getString("flag", "1")
        sex = arguments!!.getString("sex", "1")

        rv.layoutManager = LinearLayoutManager(requireActivity())
        rv.adapter = adapter
        tv_kait.onClick {
            requireActivity().startActivity<MemberExclusiveActivity>()
        }
        // The strip appears only for the case checked below. In every other case it stays hidden
        // and getVisited is never called.
        if (sex == "2") {
            ll_vip.visibility = View.GONE
        } else {
            if (type == 0 && flag == "0") {
                ll_vip.visibility = View.VISIBLE
                val manager = LinearLayoutManager(requireActivity())
                manager.orientation = LinearLayoutManager.HORIZONTAL
                rv_h.layoutManager = manager
                rv_h.adapter = adapterh
                mPresenter.getVisited()
            } else {
                ll_vip.visibility = View.GONE
            }
        }

        //添加下拉刷新监听
        swipeRfreshlayout.setOnRefreshListener {
            // Resetting p to 1 makes setData replace the list instead of appending to it.
            p = 1
            mPresenter.getData(p, type)
        }
        //添加上拉加载监听
        adapter?.setOnLoadMoreListener({
            // Each page is treated as 10 items. For example, with p = 2 and 17 rows loaded, 17 <
            // 20, so loading ends. With 20 rows loaded, p becomes 3 and the next page is
            // requested.
            if (mCurrentCounter < p * 10) {
                adapter?.loadMoreEnd()
            } else {
                p++
                mPresenter.getData(p, type)
            }
        }, rv)

        // Opens the profile of the tapped row, passing its id and sex.
        adapter.setOnItemClickListener { _, _, position ->
            requireActivity().startActivity<OtherInfoActivity>("userId" to adapter.data[position].id, "sex" to adapter.data[position].sex)
        }
    }

    /**
     * Handles every page result. It stops the refresh spinner and the load-more indicator before
     * it applies the data.
     */
    override fun setData(info: List<MyVisitorBean>) {
        swipeRfreshlayout.isRefreshing = false
        adapter?.loadMoreComplete()
        // Page 1 replaces the list and shows the empty view only when that first page is empty.
        // Later pages are appended.
        if (p == 1) {
            adapter?.setNewData(info)
            if (info.isEmpty()) {
                adapter?.setEmptyView(emptyView)
            }
        } else {
            adapter?.addData(info)
        }
        // Holds the total row count, which the load-more check compares against p * 10.
        mCurrentCounter = adapter?.data?.size ?: throw NullPointerException()
    }

    override fun setVisited(info: MyVisitor2Bean) {
        val list = info.list
        // When count is above 3, one extra entry is appended, marked by "-1" in member_id and
        // photo_path and carrying the count in nick_name. For example, a count of "8" with three
        // listed visitors gives four entries.
        if (info.count.toInt() > 3) {
            val bean = MyVisitor2Bean.ListBean()
            bean.member_id = "-1"
            bean.nick_name = info.count
            bean.photo_path = "-1"
            list.add(bean)
        }
        adapterh.setNewData(list)
        tv_num.text = "过去有" + info.count + "人来看过你"
    }

    /**
     * Requests whatever page p currently points to, using the type read in initView.
     */
    override fun lazyLoad() {
        mPresenter.getData(p, type)
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent) {
        // Hides the member strip once a payment-success message arrives on the main thread.
        if (messageEvent.mesage == "支付成功") {
            ll_vip.visibility = View.GONE
        }
    }

    var is_black: Int = 0       //1:已拉黑，0：未拉黑
    var is_follow: Int = 0
    var iv_gz: ImageView? = null
    var tv_fs: TextView? = null

    override fun setUserInfo(bean: UserInfoBean) {
        val dialog = MyDialog(requireActivity())
        dialog.showUserInfo2(bean)
    }

    override fun follow(info: String) {
        Toast.makeText(requireActivity(), info, Toast.LENGTH_SHORT).show()
        // Flips is_follow, swaps the follow icon and moves fans_num by one. For example, "12"
        // becomes "13" when following and "11" when unfollowing.
        if (is_follow == 0) {
            is_follow = 1
            iv_gz!!.setImageResource(R.mipmap.common_bth_yiguanzhu)
            fans_num = (Integer.parseInt(fans_num) + 1).toString()
            tv_fs!!.text = fans_num
        } else {
            is_follow = 0
            iv_gz!!.setImageResource(R.mipmap.common_bth_guanzhu)
            fans_num = (Integer.parseInt(fans_num) - 1).toString()
            tv_fs!!.text = fans_num
        }
    }

    var fans_num = ""
    var member_id = "0"
    /**
     * Builds a report dialog from the complaint types. Tapping a type sends a complaint about
     * member_id with that type's name and then closes the dialog.
     */
    override fun get_complaint(bean: List<ComplaintBean>) {
        val dialogview = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_item_report, null)
        val dialog = android.app.AlertDialog.Builder(requireActivity(), R.style.dialogNoBg).setView(dialogview).create()
        dialog.show()
        val recyclerView = dialogview.find<RecyclerView>(R.id.rv)
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        val adapter = ReportAdapter()
        recyclerView.adapter = adapter
        adapter.setNewData(bean)
        adapter.setOnItemClickListener { _, _, position ->
            mPresenter.complaint(member_id, adapter.data[position].name)
            dialog.dismiss()
        }
        dialogview.find<TextView>(R.id.tv_cancel).onClick {
            dialog.dismiss()
        }
    }

    /**
     * 详情等弹框
     */
    private fun moreDialog() {
        val view = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_item_more, null)
        val tvCancel = view.find<TextView>(R.id.tv_cancel)
        val tvDetail = view.find<TextView>(R.id.tv_detail)
        val tvCancleOrder = view.find<TextView>(R.id.tv_cancle_order)
        val dialog = BottomSheetDialog(requireActivity(), R.style.dialogNoBg)
        dialog.setContentView(view)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        // The last option's label depends on is_black: "取消拉黑" when it is 1, "拉黑" otherwise.
        if (is_black == 1) {
            tvCancleOrder.text = "取消拉黑"
        } else {
            tvCancleOrder.text = "拉黑"
        }

        tvDetail.onClick {
            mPresenter.get_complaint_type_list()
            dialog.dismiss()
        }
        // Sends "1" when is_black is 1 and "0" otherwise, then closes the sheet. is_black itself
        // is not changed here.
        tvCancleOrder.onClick {
            if (is_black == 1) {
                mPresenter.black(member_id, "1")
            } else {
                mPresenter.black(member_id, "0")
            }
            dialog.dismiss()
        }
        tvCancel.onClick {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Shows the presenter's result message as a short toast. black below does the same.
     */
    override fun complaint(info: String) {
        Toast.makeText(requireActivity(), info, Toast.LENGTH_SHORT).show()
    }

    override fun black(info: String) {
        Toast.makeText(requireActivity(), info, Toast.LENGTH_SHORT).show()
    }
}
