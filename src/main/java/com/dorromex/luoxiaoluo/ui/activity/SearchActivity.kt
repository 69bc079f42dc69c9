/*
 * Searches for users by keyword and lists the results in pages, from which the user can open a
 * profile, follow or unfollow, and, through dialogs, report or block a member. The activity is the
 * view for SearchPresenter: its listeners call presenter methods, and the presenter answers
 * through the SearchContract.View callbacks such as setData, follow and get_complaint. Paging
 * state is kept in keyword, p and mCurrentCounter. index records which row an action came from, so
 * the matching callback updates that same row. The presenter is attached when the activity is
 * constructed and detached in onDestroy.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.app.AlertDialog
import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.adapter.HomeSearchAdapter
import com.dorromex.luoxiaoluo.adapter.ReportAdapter
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.bean.ComplaintBean
import com.dorromex.luoxiaoluo.bean.SearchBean
import com.dorromex.luoxiaoluo.bean.UserInfoBean
import com.dorromex.luoxiaoluo.mvp.contract.SearchContract
import com.dorromex.luoxiaoluo.mvp.presenter.SearchPresenter
import com.dorromex.luoxiaoluo.utils.PreferenceUtils
import com.dorromex.luoxiaoluo.widget.MyDialog

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_search.*

import org.jetbrains.anko.find
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class SearchActivity : BaseActivity(),SearchContract.View{
    private val mPresenter: SearchPresenter by lazy { SearchPresenter(this) }
    private val adapter: HomeSearchAdapter by lazy { HomeSearchAdapter() }
    /**
     * Last submitted query. Refresh and load more reuse it, so they page the same search even if
     * the field has been edited since.
     */
    var keyword  = ""
    /**
     * Row of the last click. follow and the setUserInfo dialog callback write to
     * adapter.data[index], so it must still point at that row when the reply arrives.
     */
    var index = 0
    /**
     * Follow state and fan count used only by follow2. fans_num must hold integer text there, or
     * toInt throws.
     */
    var is_follow = 0
    var fans_num = ""
    var userId = ""
    var iv_gz: ImageView? = null
    var tv_fs: TextView? = null
    /**
     * Member id sent with complaint and black requests. It stays "0" unless something assigns it.
     */
    var member_id = "0"
    var is_black = 0

    /**
     * Attaching here gives the presenter its view before any lifecycle method can trigger a
     * request.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_search
    }

    override fun initView() {
        iv_back.onClick { hideKeyboard(this@SearchActivity); finish() }
        iv_del.onClick { et_search.setText("") }
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        // The field must hold focus for the delayed showSoftInput call to have a target.
        et_search.isFocusable = true
        et_search.isFocusableInTouchMode = true
        et_search.requestFocus()
        // Open the soft keyboard once the search field is ready
        Timer().schedule(object : TimerTask() {
            override fun run() {
                (et_search.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(et_search, 0)
            }
        }, 500L)
    }

    override fun initData() {
        et_search.setOnEditorActionListener( object :  TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action is consumed. Other actions return false and
                // keep their default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    hideKeyboard(this@SearchActivity)
                    p = 1
                    keyword = et_search.text.toString()
                    mPresenter.getData(keyword,p)
                    return true
                }
                return false
            }
        })
        swipeRfreshlayout.setOnRefreshListener {
            p = 1
            mPresenter.getData(keyword,p)
        }
        adapter?.setOnLoadMoreListener({
            // Fewer items than full pages of 10 means there is nothing more to load
            if (mCurrentCounter < p * 10) {
                adapter?.loadMoreEnd()
            } else {
                p += 1
                mPresenter.getData(keyword,p)
            }
        }, rv)
        adapter.setOnItemClickListener { baseQuickAdapter, view, position ->
            index = position
            // The row's sex string is compared with the stored "sex" int converted to text. A
            // different value opens the other user's page, and a matching one fetches info for a
            // dialog via setUserInfo.
            if(adapter.data[position].sex != PreferenceUtils.getInt("sex").toString()){
                startActivity<OtherInfoActivity>("userId" to adapter.data[position].id,"sex" to adapter.data[position].sex)
            }else {
                mPresenter.getUserInfo(adapter.data[position].id)
            }
        }
        adapter.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            index = position
            if (view.id == R.id.iv_focus) {
                // Sends "0" when not yet following and "1" when following. follow() then flips the
                // row's flag locally.
                if (adapter.data[index].is_follow == 0) {
                    mPresenter.follow(adapter.data[position].id, "0")
                } else {
                    mPresenter.follow(adapter.data[position].id, "1")
                }
            }
        }
    }

    override fun setData(info: List<SearchBean>) {
        swipeRfreshlayout.isRefreshing = false
        adapter?.loadMoreComplete()
        // Page 1 means a new search or a refresh, so the list is replaced. An empty result shows
        // the empty layout instead of rows.
        if (p == 1) {
            adapter?.setNewData(info)
            if(info.isEmpty()){
                var emptyView = View.inflate(this,R.layout.empty_layout3,null)
                adapter?.setEmptyView(emptyView)
            }
        } else {
            adapter?.addData(info)
        }
        // Total rows now loaded. The load-more check compares it with p * 10.
        mCurrentCounter = adapter?.data!!.size
    }

    override fun start() {
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun setUserInfo(bean: UserInfoBean) {
        var dialog = MyDialog(this)
        dialog.showUserInfo2(bean)
        dialog.setOnItemClickListener(object : MyDialog.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // The dialog reports the new follow state as position, and it is stored on the row
                // that opened it.
                adapter.data[index].is_follow = position
                adapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * The row's flag is toggled locally rather than taken from the reply, so it assumes the
     * request matched the row at index.
     */
    override fun follow(info: String) {
        toast(info)
        if (adapter.data[index].is_follow == 0) {
            adapter.data[index].is_follow = 1
        } else {
            adapter.data[index].is_follow = 0
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Needs iv_gz and tv_fs set beforehand, or the !! calls throw. The fan count moves by one in
     * step with the toggle.
     */
    override fun follow2(info: String) {
      toast(info)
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
     * Arrives after get_complaint_type_list is requested from the more dialog. Each complaint type
     * becomes a row in a report dialog.
     */
    override fun get_complaint(bean: List<ComplaintBean>) {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_item_report, null)
        val dialog = AlertDialog.Builder(this, R.style.dialogNoBg)
                .setView(view)
                .create()
        dialog.show()
        val recyclerView = view!!.find<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        val reportAdapter = ReportAdapter()
        recyclerView.adapter = reportAdapter
        reportAdapter.setNewData(bean)
        reportAdapter.setOnItemClickListener { adapter, view, position ->
            mPresenter.complaint(member_id,reportAdapter.data[position].name)
            dialog.dismiss()
        }
        val cancel = view.find<TextView>(R.id.tv_cancel)
        cancel.onClick { dialog.dismiss() }
    }

    private fun moreDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_item_more, null)
        val cancel = view!!.find<TextView>(R.id.tv_cancel)
        val detail = view.find<TextView>(R.id.tv_detail)
        val cancleOrder = view.find<TextView>(R.id.tv_cancle_order)
        val dialog = BottomSheetDialog(this,R.style.dialogNoBg)
        dialog.setContentView(view)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        // The label reflects the current is_black value when the sheet is built.
        if (is_black == 1) {
            cancleOrder.text = "取消拉黑"
        } else {
            cancleOrder.text = "拉黑"
        }
        detail.onClick {
            mPresenter.get_complaint_type_list()
            dialog.dismiss()
        }
        cancleOrder.onClick {
            // Sends "1" when the member is already blocked and "0" otherwise, with the same flag
            // that chose the label.
            if (is_black == 1) {
                mPresenter.black(member_id,"1")
            } else {
                mPresenter.black(member_id,"0")
            }
            dialog.dismiss()
        }
        cancel.onClick { dialog.dismiss() }
        dialog.show()
    }

    override fun complaint(info: String) {
        toast(info)
    }

    override fun black(info: String) {
        toast(info)
    }

}
