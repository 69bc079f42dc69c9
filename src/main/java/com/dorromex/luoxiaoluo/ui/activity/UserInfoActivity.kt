/*
 * Shows another user's profile screen: it fetches that user's data and the viewer's own diamond
 * count through a presenter, and offers report and block actions. initData reads the target id
 * from the launching intent and starts two presenter requests, whose results come back through the
 * View callbacks. The actions sheet either asks the presenter for complaint categories, whose
 * arrival opens a pick-list dialog, or sends a block request. is_black is shared state: it chooses
 * the sheet's label and the request flag, and black() flips it after each reply.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.app.AlertDialog
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.adapter.ReportAdapter
import com.dorromex.luoxiaoluo.adapter.UserInfoAdapter
import com.dorromex.luoxiaoluo.adapter.UserInfoGiftAdapter
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.bean.ComplaintBean
import com.dorromex.luoxiaoluo.bean.PersonalInfoBean
import com.dorromex.luoxiaoluo.bean.UserInfo2Bean
import com.dorromex.luoxiaoluo.mvp.contract.UserInfoContract
import com.dorromex.luoxiaoluo.mvp.presenter.UserInfoPresenter

import org.jetbrains.anko.sdk27.coroutines.onClick

class UserInfoActivity : BaseActivity(), UserInfoContract.View {

    var userId = ""//接收发送的user_id
    private val mPresenter by lazy { UserInfoPresenter(this) }
    private val adapterGift by lazy { UserInfoGiftAdapter() }
    private val adapter by lazy { UserInfoAdapter() }

    /**
     * The presenter is bound in the constructor, before any lifecycle method runs, so it already
     * has its view when initData calls it. The detachView call in onDestroy pairs with this.
     */
    init {
        mPresenter.attachView(this)
    }

    var voice_diamond = "0"//语音钻石
    var video_diamond = "0"//视频钻石
    var is_voice = "0"//是否可以语音通话0不可以
    var is_video = "0"
    var follow_num = ""
    var fans_num = ""
    var is_follow = 0

    /**
     * A value of 1 means the user is currently blocked; any other value counts as not blocked.
     */
    var is_black = 0
    var diamond_num = "0"   //我的钻石支持数

    override fun layoutId(): Int {

        return R.layout.activity_user_info

    }

    override fun initView() {

    }

    override fun initData() {
        // Without a "user_id" extra the empty default is sent.
        userId = intent.getStringExtra("user_id") ?: ""
        // The two requests are independent: one feeds setData, the other fills diamond_num through
        // personal_info.
        mPresenter.getData(userId)
        mPresenter.personal_info()

    }

    override fun start() {

    }

    override fun setData(bean: UserInfo2Bean) {

    }

    override fun get_complaint(bean: List<ComplaintBean>) {
        // Called when the complaint categories arrive, so this dialog only opens after tv_detail
        // in the actions sheet was tapped.
        val dialog = LayoutInflater.from(this).inflate(R.layout.dialog_item_report, null)
        val dialogShow = AlertDialog.Builder(this, R.style.dialogNoBg)
            .setView(dialog)
            .create()
        dialogShow.show()
        val report = dialog.findViewById<RecyclerView>(R.id.rv_stuart_status)
        report.layoutManager = LinearLayoutManager(this)
        val reportAdapter = ReportAdapter()
        report.adapter = reportAdapter
        reportAdapter.setNewData(bean)
        // Reports the tapped category's name for the current userId, then closes the dialog;
        // tapping row 2 sends data[2].name.
        reportAdapter.setOnItemClickListener { adapter, view, position ->
            mPresenter.complaint(userId, reportAdapter.data[position].name)
            dialogShow.dismiss()
        }
        val tv_cancle = dialog.findViewById<TextView>(R.id.tv_cancle)
        tv_cancle.onClick {
            dialogShow.dismiss()
        }
    }

    override fun personal_info(bean: PersonalInfoBean) {
        diamond_num = bean.diamond_num
    }

    /**
     * 举报或者拉黑
     */
    private fun moreDialog() {
        var dialog: BottomSheetDialog? = null
        val dialog_more = LayoutInflater.from(this).inflate(R.layout.dialog_item_more, null)
        //控件
        val tv_cancle = dialog_more.findViewById<TextView>(R.id.tv_cancle)

        val tv_detail = dialog_more.findViewById<TextView>(R.id.tv_detail)
        val tv_cancle_order = dialog_more.findViewById<TextView>(R.id.tv_cancle_order)

        dialog = BottomSheetDialog(this, R.style.dialogNoBg);
        dialog?.setContentView(dialog_more)
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        //拉黑
        if (is_black == 1) {
            tv_cancle_order.text = "取消拉黑"
        } else {
            tv_cancle_order.text = "拉黑"
        }

        tv_detail.onClick {
            mPresenter.get_complaint_type_list()
            dialog?.dismiss()
        }
        // Sends "1" when already blocked and "0" otherwise; is_black itself stays unchanged until
        // the black callback runs.
        tv_cancle_order.onClick {
            if (is_black == 1) {
                mPresenter.black(userId, "1")
            } else {
                mPresenter.black(userId, "0")
            }
            dialog?.dismiss()
        }
        tv_cancle.onClick {
            dialog?.dismiss()
        }
        dialog?.show()
    }


    override fun black(info: String) {
        // Flips the flag on every reply delivered here, so the next actions sheet shows the other
        // label and sends the other flag.
        if (is_black == 1) {
            is_black = 0
        } else {
            is_black = 1
        }
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show()
    }


    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun follow(info: String) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show()
    }

    override fun complaint(info: String) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show()
    }
}
