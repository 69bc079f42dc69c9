/*
 * Shows the current user's fans in a paged RecyclerView with pull-to-refresh, handing every fetch
 * and action to MyFansPresenter and taking results back through the MyFansContract.View callbacks.
 * Paging runs on the page counter p and mCurrentCounter: a refresh resets p to 1, load-more
 * advances it only after a full page, and setData either replaces or appends rows. pos remembers
 * the last tapped row, so the follow and setUserInfo callbacks change that row's is_mutual. The
 * is_follow, fans_num, iv_gz, tv_fs, member_id and is_black fields, reached through their getter
 * and setter pairs, drive follow2 and the more-options sheet.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.adapter.FansAdapter
import com.dorromex.luoxiaoluo.adapter.ReportAdapter
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.bean.ComplaintBean
import com.dorromex.luoxiaoluo.bean.FansBean
import com.dorromex.luoxiaoluo.bean.UserInfoBean
import com.dorromex.luoxiaoluo.mvp.contract.MyFansContract
import com.dorromex.luoxiaoluo.mvp.presenter.MyFansPresenter
import com.dorromex.luoxiaoluo.utils.PreferenceUtils
import com.dorromex.luoxiaoluo.widget.MyDialog
import kotlinx.android.synthetic.main.activity_my_fans.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class MyFansActivity : BaseActivity(), MyFansContract.View {
    /**
     * Holds 1 when the member counts as blocked; moreDialog reads it to choose both the label and
     * the value sent to black.
     */
    private var is_black = 0
    private var is_follow = 0
    /**
     * Created on first use, which is the init block, so the view is attached as soon as the
     * activity is constructed.
     */
    private val mPresenter by lazy {
        MyFansPresenter(this)
    }
    private var iv_gz: ImageView? = null
    private var tv_fs: TextView? = null
    private val adapter by lazy { FansAdapter() }
    /**
     * Parsed with toInt in follow2, so it must be set to a numeric string before follow2 runs, or
     * toInt throws.
     */
    private var fans_num = ""
    private var member_id: String = "0"
    /**
     * Index of the last tapped row; the follow and setUserInfo callbacks write to
     * adapter.data[pos].
     */
    var pos = 0



    /**
     * Runs during construction, before initView and initData.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun initView() {
        val iv_left: ImageView = findViewById(R.id.iv_left)
        iv_left.onClick {
            finish()
        }
        val tv_title: TextView = findViewById(R.id.tv_title)

        tv_title.text = "粉丝列表"
        rv.layoutManager = LinearLayoutManager(this)

        rv.adapter = adapter
    }

    override fun initData() {

        // Resetting p to 1 makes setData replace the list instead of appending to it.
        swipeRfreshlayout.setOnRefreshListener {
            p = 1
            mPresenter.getData(p)
        }

        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {

                // Fewer rows than p * 10 means the last page came back short; for example, with p
                // = 2 and 17 rows loaded, 17 < 20 ends loading, while 20 rows moves p to 3.
                if (mCurrentCounter < p * 10) {
                    adapter?.loadMoreEnd()
                } else {
                    p++
                    mPresenter.getData(p)
                }
            }

        }, rv)

        adapter.setOnItemChildClickListener { _, view, position ->

            pos = position
            // Per the inline note, iv_focus sends "0" to follow and rl_focus sends "1" to
            // unfollow.
            when (view.id) {
                //0关注,1取消关注
                R.id.iv_focus -> {
                    mPresenter.follow(adapter.data[position]!!.member_id, "0")
                }
                R.id.rl_focus -> {
                    mPresenter.follow(adapter.data[position]!!.member_id, "1")
                }
            }
        }


        adapter.setOnItemClickListener { _, _, position ->
            pos = position
            // Compares the fan's sex with the stored "sex" preference as a string: a different
            // value opens OtherInfoActivity, while an equal one fetches user info, which comes
            // back through setUserInfo.
            if (adapter.data[position].sex != PreferenceUtils.getInt("sex").toString()) {
                startActivity<OtherInfoActivity>("userId" to adapter.data[position].id, "sex" to adapter.data[position].sex)
            } else {
                mPresenter.getUserInfo(adapter.data[position].member_id)
            }
        }
    }

    /**
     * Loads whatever page p currently points to.
     */
    override fun start() {

        mPresenter.getData(p)
    }


    override fun setData(info: List<FansBean>) {

        // Stops the refresh spinner and the load-more footer before the data changes.
        swipeRfreshlayout.isRefreshing = false

        adapter?.loadMoreComplete()

        // p is 1 on the first load or after a refresh, so the rows are replaced; any later page is
        // appended.
        if (p == 1) {

            adapter?.setNewData(info)

            if (info.isEmpty()) {
                // The empty view is configured only when the first page is empty, showing the "no
                // fans yet" text and image.
                adapter?.setEmptyView(emptyView)

                val tv_empty: TextView = emptyView!!.findViewById(R.id.tv_empty)

                val iv_empty: ImageView = emptyView!!.findViewById(R.id.iv_empty)
                tv_empty.text = "暂无粉丝"
                iv_empty.setImageResource(R.mipmap.qsy_pic_zwfs)
            }
        } else {

            adapter?.addData(info)
        }

        // The total row count, which the load-more check compares against p * 10.
        mCurrentCounter = adapter.data.size


    }




    /**
     * Flips is_mutual on row pos: "1" becomes "0", and any other value becomes "1".
     * notifyDataSetChanged then redraws the list.
     */
    override fun follow(info: String) {
        toast(info)
        if (adapter.data[pos].is_mutual=="1"){
            adapter.data[pos].is_mutual="0"
        }else{
            adapter.data[pos].is_mutual="1"
        }
        adapter.notifyDataSetChanged()

    }

    override fun onDestroy() {
        super.onDestroy()

        mPresenter.detachView()
    }

    /**关注的状态**/
    fun is_follow(): Int {
        return is_follow
    }

    fun set_follow(follow: Int) {
        this.is_follow = follow
    }

    fun is_black(): Int {
        return is_black
    }

    fun set_black(black: Int) {
        this.is_black = black
    }

    fun getFans_num(): String {
        return fans_num
    }

    fun setFans_num(fans_num: String) {
        this.fans_num = fans_num
    }

    fun getIv_gz(): ImageView? {
        return iv_gz
    }

    fun setIv_gz(iv_gz: ImageView?) {
        this.iv_gz = iv_gz
    }

    fun getTv_fs(): TextView? {
        return tv_fs
    }

    fun setTv_fs(tv_fs: TextView?) {
        this.tv_fs = tv_fs
    }

    /**
     * The position picked in the dialog is written straight into is_mutual of row pos as a string.
     */
    override fun setUserInfo(bean: UserInfoBean) {
        val dialog = MyDialog(this)
        dialog.showUserInfo2(bean)
        dialog.setOnItemClickListener(object : MyDialog.OnItemClickListener {
            override fun onItemClick(position: Int) {
                //更改是否关注的状态

                adapter.data[pos].is_mutual = position.toString()
                adapter.notifyDataSetChanged()
            }
        })
    }

    fun getMember_id(): String {
        return member_id
    }

    fun setMember_id(member_id: String) {
        this.member_id = member_id
    }


    /**
     * Toggles is_follow and moves fans_num by one, updating iv_gz and tv_fs, which must already be
     * set through their setters or !! throws; for example, is_follow 0 with "12" becomes 1 with
     * "13".
     */
    override fun follow2(info: String) {
        toast(info)

        if (is_follow() == 0) {
            set_follow(1)
            iv_gz!!.setImageResource(R.mipmap.common_bth_yiguanzhu)
            setFans_num((getFans_num().toInt() + 1).toString())
            tv_fs!!.text = getFans_num()

        } else {
            set_follow(0)
            iv_gz!!.setImageResource(R.mipmap.common_bth_guanzhu)
            setFans_num((getFans_num().toInt() - 1).toString())
            tv_fs!!.text = getFans_num()

        }
    }


    /**
     * Lists the complaint types in a dialog; tapping one sends a complaint carrying member_id and
     * that type's name, then closes the dialog.
     */
    override fun get_complaint(bean: List<ComplaintBean>) {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_item_report, null)
        val dialog = AlertDialog.Builder(this, R.style.dialogNoBg).setView(view).create()
        dialog.show()
        val rvDialog = view!!.findViewById<RecyclerView>(R.id.rv_dialog)
        rvDialog.layoutManager = LinearLayoutManager(this)
        val reportAdapter = ReportAdapter()
        rvDialog.adapter = reportAdapter
        reportAdapter.setNewData(bean)
        reportAdapter.setOnItemClickListener { adapter, view1, position ->
            mPresenter.complaint(getMember_id(), reportAdapter.data[position]!!.name)
            dialog.dismiss()
        }

        val tv_cancel = view.findViewById<TextView>(R.id.tv_cancel)
        tv_cancel.onClick {
            dialog.dismiss()
        }

    }


    //弹窗显示更多选项的布局
    private fun moreDialog() {
        // A bottom sheet with report, block and cancel actions; the block item sends "1" (unblock)
        // when is_black is 1, and "0" (block) otherwise.
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_item_more, null)

        val tv_cancel = view.findViewById<TextView>(R.id.tv_cancel)

        val tv_detail = view.findViewById<TextView>(R.id.tv_detail)

        val tv_black = view.findViewById<TextView>(R.id.tv_cancle_order)

        val dialog = BottomSheetDialog(this, R.style.dialogNoBg)

        dialog.setContentView(view)

        dialog.setCancelable(true)

        dialog.setCanceledOnTouchOutside(true)

        if (is_black == 1) {
            tv_black.text = "取消拉黑"

        } else {
            tv_black.text = "拉黑"

        }

        tv_detail.onClick {

            mPresenter.get_complaint_type_list()
            dialog.dismiss()
        }

        tv_black.onClick {


            if (is_black() == 1) {
                mPresenter.black(getMember_id(), "1")  //拉黑 0拉黑 1取消拉黑
            } else {
                mPresenter.black(getMember_id(), "0")
            }

            dialog.dismiss()

        }

        tv_cancel.onClick {
            dialog.dismiss()
        }

        dialog.show()
    }


    /**
     * complaint and black only show the server message.
     */
    override fun complaint(info: String) {
        toast(info)
    }

    override fun black(info: String) {
        toast(info)
    }

    /**
     * Supplies the layout whose synthetic views (rv, swipeRfreshlayout) initView and initData use.
     */
    override fun layoutId(): Int {
        return R.layout.activity_my_fans
    }

}
