/*
 * Shows a ranking screen with three tabs and keeps the state behind the user actions on it.
 * Tapping a tab stores 0, 1 or 2 in time and asks the presenter for data with the current type.
 * The presenter's answer comes back through setData, which puts the first three entries in fixed
 * header slots and hands the rest to the list adapter. Tapping a person sets userId and then
 * either asks the presenter for that user's info, shown in a dialog, or opens OtherInfoActivity.
 * The presenter is attached at the start of initView, before any request, and detached in
 * onDestroy; later presenter callbacks show toasts or flip the local follow and block flags.
 */
package com.dorromex.luoxiaoluo.ui.fragment

import android.app.AlertDialog
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorromex.luoxiaoluo.App
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.adapter.FindChildAdapter
import com.dorromex.luoxiaoluo.adapter.ReportAdapter
import com.dorromex.luoxiaoluo.base.BaseFragment
import com.dorromex.luoxiaoluo.bean.ComplaintBean
import com.dorromex.luoxiaoluo.bean.FindChildBean
import com.dorromex.luoxiaoluo.bean.UserInfoBean
import com.dorromex.luoxiaoluo.mvp.contract.FindChildContract
import com.dorromex.luoxiaoluo.mvp.presenter.FindChildPresenter
import com.dorromex.luoxiaoluo.ui.activity.OtherInfoActivity
import com.dorromex.luoxiaoluo.utils.PreferenceUtils
import com.dorromex.luoxiaoluo.utils.XImage
import com.dorromex.luoxiaoluo.widget.MyDialog
import kotlinx.android.synthetic.main.fragment_find_child.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * Implements the presenter's view contract, so each override below is a callback with the result
 * of a presenter request.
 */
class FindChildFragment : BaseFragment(), FindChildContract.View {
    private val mPresenter by lazy {
        FindChildPresenter(requireActivity())
    }
    /**
     * Selected tab, sent to getData with type: 0 for tv_r, 1 for tv_z, 2 for tv_y.
     */
    var time = 0
    private val adapter by lazy { FindChildAdapter() }
    /**
     * Taken from the fragment arguments; 0 picks the first colour set and any other value picks
     * the second.
     */
    var type = 0
    /**
     * Holds the full last result so the header taps can index entries 0 to 2; it stays null until
     * the first setData.
     */
    var list: List<FindChildBean>? = null
    /**
     * startActivity reads this field rather than a parameter, so every caller must set it first.
     */
    var userId = ""
    override fun initView() {
        mPresenter.attachView(this)
        // The fragment needs an arguments bundle or this throws; a missing "type" key falls back
        // to 0.
        type = arguments!!.getInt("type", 0)
        if (type == 0) {
            tv_r.setBackgroundResource(R.drawable.bg_find_r2)
            tv_z.setTextColor(Color.parseColor("#FF68A5"))
            tv_y.setTextColor(Color.parseColor("#FF68A5"))
        } else {
            tv_r.setBackgroundResource(R.drawable.bg_find_r22)
            tv_z.setTextColor(Color.parseColor("#D58E17"))
            tv_y.setTextColor(Color.parseColor("#D58E17"))
        }
        // Each tab handler resets the other two tabs to their plain backgrounds, gives its own tab
        // the highlighted background and white text, and then fetches again; the colours depend on
        // type.
        tv_r.onClick {
            time = 0
            if (type == 0) {
                tv_r.setBackgroundResource(R.drawable.bg_find_r2)
                tv_z.setTextColor(Color.parseColor("#FF68A5"))
                tv_y.setTextColor(Color.parseColor("#FF68A5"))
            } else {
                tv_r.setBackgroundResource(R.drawable.bg_find_r22)
                tv_z.setTextColor(Color.parseColor("#D58E17"))
                tv_y.setTextColor(Color.parseColor("#D58E17"))
            }
            tv_z.setBackgroundResource(R.drawable.bg_find_z1)
            tv_y.setBackgroundResource(R.drawable.bg_find_y1)
            tv_r.setTextColor(Color.parseColor("#ffffff"))
            mPresenter.getData(type, time)
        }
        tv_z.onClick {
            time = 1
            tv_r.setBackgroundResource(R.drawable.bg_find_r1)
            tv_y.setBackgroundResource(R.drawable.bg_find_y1)
            if (type == 0) {
                tv_z.setBackgroundResource(R.drawable.bg_find_z2)
                tv_r.setTextColor(Color.parseColor("#FF68A5"))
                tv_y.setTextColor(Color.parseColor("#FF68A5"))
            } else {
                tv_z.setBackgroundResource(R.drawable.bg_find_z22)

                tv_r.setTextColor(Color.parseColor("#D58E17"))
                tv_y.setTextColor(Color.parseColor("#D58E17"))
            }
            tv_z.setTextColor(Color.parseColor("#ffffff"))
            mPresenter.getData(type, time)
        }
        tv_y.onClick {
            time = 2
            tv_r.setBackgroundResource(R.drawable.bg_find_r1)
            tv_z.setBackgroundResource(R.drawable.bg_find_z1)
            if (type == 0) {
                tv_y.setBackgroundResource(R.drawable.bg_find_y2)
                tv_r.setTextColor(Color.parseColor("#FF68A5"))
                tv_z.setTextColor(Color.parseColor("#FF68A5"))
            } else {
                tv_y.setBackgroundResource(R.drawable.bg_find_y22)
                tv_r.setTextColor(Color.parseColor("#D58E17"))
                tv_z.setTextColor(Color.parseColor("#D58E17"))
            }
            tv_y.setTextColor(Color.parseColor("#ffffff"))
            mPresenter.getData(type, time)
        }
        rv.layoutManager = LinearLayoutManager(requireActivity())
        rv.adapter = adapter
        // The adapter only holds entries from index 3 on, so position i here is info[i + 3]; id
        // and sex are read from the adapter's own data.
        adapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { baseQuickAdapter, view, i ->
                userId = adapter.data[i].id
                startActivity(adapter.data[i].sex)
            }
        iv_head_1.onClick {
            // A null list, or a result with fewer entries than this slot needs, throws here and is
            // caught, so the tap does nothing.
            try {
                userId = list!![0].id
                startActivity(list!![0].sex)

            } catch (e: Exception) {
            }
        }
        iv_head_2.onClick {
            try {
                userId = list!![1].id
                startActivity(list!![1].sex)

            } catch (e: Exception) {

            }
        }
        iv_head_3.onClick {
            try {
                userId = list!![2].id
                startActivity(list!![2].sex)

            } catch (e: Exception) {

            }
        }
        // The first load uses time 0, which matches the tv_r styling applied above.
        mPresenter.getData(type, time)
    }

    /**
     * When the stored "sex" preference equals the tapped entry's sex, the user info is fetched and
     * comes back in setUserInfo; otherwise the other-profile screen opens with the sex passed as a
     * String.
     */
    fun startActivity(sex: Int) {
        if (PreferenceUtils.getInt("sex") == sex) {
            mPresenter.getUserInfo(userId)

        } else {
            requireActivity().startActivity<OtherInfoActivity>(
                "userId" to userId,
                "sex" to sex.toString()
            )
        }
    }

    override fun lazyLoad() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_find_child
    }

    /**
     * Pairs with attachView in initView, so the presenter holds no view after the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Each header slot has its own guard. For example, with two entries slots 1 and 2 are filled
     * and slot 3 gets the default image and empty text. With five entries, entries 0 to 2 fill the
     * header and entries 3 and 4 go to the adapter.
     */
    override fun setData(info: List<FindChildBean>) {
        list = info
        try {
            XImage.headImage(iv_head_1, info[0].photo_path, 1)
            tv_name_1.text = info[0].username
            tv_id_1.text = "ID:" + info[0].nick_id
            tv_rank_num_1.text = info[0].rank_num.toString()
        } catch (e: Exception) {
            Glide.with(App.getContext())
                .load(R.mipmap.xxtx_bth_tx)
                .into(iv_head_1)
            tv_name_1.text = ""
            tv_id_1.text = ""
            tv_rank_num_1.text = ""
        }
        try {
            XImage.headImage(iv_head_2, info[1].photo_path, 1)
            tv_name_2.text = info[1].username
            tv_id_2.text = "ID:" + info[1].nick_id
            tv_rank_num_2.text = info[1].rank_num.toString()
        } catch (e: Exception) {
            Glide.with(App.getContext())
                .load(R.mipmap.xxtx_bth_tx)
                .into(iv_head_2)
            tv_name_2.text = ""
            tv_id_2.text = ""
            tv_rank_num_2.text = ""

        }
        try {
            XImage.headImage(iv_head_3, info[2].photo_path, 1)
            tv_name_3.text = info[2].username
            tv_id_3.text = "ID:" + info[2].nick_id
            tv_rank_num_3.text = info[2].rank_num.toString()
        } catch (e: Exception) {
            Glide.with(App.getContext())
                .load(R.mipmap.xxtx_bth_tx)
                .into(iv_head_3)
            tv_name_3.text = ""
            tv_id_3.text = ""
            tv_rank_num_3.text = ""
        }
        // the first three entries are shown in the header, the rest go to the list
        val list = ArrayList<FindChildBean>()
        // This local list shadows the field, so the field keeps the full result for the header
        // taps.
        info.forEachIndexed { index, findChildBean ->
            if (index > 2) {
                list.add(info[index])
            }
        }
        adapter.setNewData(list)
    }

    /**
     * These are nullable and have to be assigned before follow runs, because follow uses them with
     * !!.
     */
    var iv_gz: ImageView? = null
    var tv_fs: TextView? = null

    /**
     * Follow state, read by follow to decide which way to toggle; only set_follow and follow
     * change it.
     */
    private var is_follow: Int = 0
    fun is_follow(): Int {
        return is_follow
    }

    fun set_follow(int: Int) {
        is_follow = int
    }

    /**
     * Block state; moreDialog reads it to choose its label and the value it sends.
     */
    private var is_black: Int = 0
    fun is_black(): Int {
        return is_black
    }

    fun set_black(int: Int) {
        is_black = int
    }

    /**
     * Follower count kept as a decimal string; follow parses it and adjusts it by one, so "12"
     * becomes "13" on a follow and "11" on an unfollow.
     */
    var fans_num = ""
    override fun setUserInfo(bean: UserInfoBean) {
        MyDialog(activity!!).showUserInfo2(bean)

    }

    /**
     * Target id sent with complaint and block requests; it stays "0" unless a caller changes it.
     */
    var member_id = "0"

    /**
     * Every response flips is_follow and swaps the icon, whatever the message text says; the toast
     * only shows the message.
     */
    override fun follow(info: String) {
        Toast.makeText(requireActivity(), info, Toast.LENGTH_SHORT).show()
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
     * Lists the complaint types in a dialog; tapping one sends member_id with that type's name and
     * closes the dialog, and the result arrives in complaint.
     */
    override fun get_complaint(bean: List<ComplaintBean>) {
        val view = LayoutInflater.from(requireActivity())
            .inflate(R.layout.dialog_item_report, null)
        val alertDialog = AlertDialog.Builder(requireActivity(), R.style.dialogNoBg)
            .setView(view)
            .create()
        alertDialog.show()
        val rv = view.findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(requireActivity())
        val adapter = ReportAdapter()
        rv.adapter = adapter
        adapter.setNewData(bean)
        adapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, position ->
                mPresenter.complaint(
                    member_id,
                    (adapter.data[position] as ComplaintBean).name
                )
                alertDialog.dismiss()
            }
        val tv_cancle = view.findViewById<TextView>(R.id.tv_cancle)
        tv_cancle.onClick {
            alertDialog.dismiss()
        }
    }

    /**
     * Bottom sheet with a report action, a block toggle and a cancel action. The report action
     * requests the complaint types, which come back in get_complaint. The block action sends "1"
     * when is_black is 1 and "0" otherwise; is_black itself is not changed here.
     */
    private fun moreDialog() {
        val view = LayoutInflater.from(requireActivity())
            .inflate(com.dorromex.luoxiaoluo.R.layout.dialog_item_more, null)
        val tv_cancle = view.findViewById<TextView>(R.id.tv_cancle)
        val tv_detail = view.findViewById<TextView>(R.id.tv_detail)
        val tv_cancle_order = view.findViewById<TextView>(R.id.tv_cancle_order)
        val dialog = BottomSheetDialog(requireActivity(), R.style.dialogNoBg)
        dialog.setContentView(view)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        if (is_black == 1) {
            tv_cancle_order.text = "取消拉黑"
        } else {
            tv_cancle_order.text = "拉黑"
        }
        tv_detail.onClick {
            mPresenter.get_complaint_type_list()
            dialog.dismiss()
        }
        tv_cancle_order.onClick {
            if (is_black() == 1) {
                mPresenter.black(member_id, "1")
            } else {
                mPresenter.black(member_id, "0")
            }
            dialog.dismiss()
        }
        tv_cancle.onClick {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Only shows the message; no local state changes after a complaint.
     */
    override fun complaint(info: String) {
        Toast.makeText(requireActivity(), info, Toast.LENGTH_SHORT).show()

    }

    /**
     * Only shows the message; is_black keeps its value, so the next moreDialog shows the same
     * label.
     */
    override fun black(info: String) {
        Toast.makeText(requireActivity(), info, Toast.LENGTH_SHORT).show()

    }
}
