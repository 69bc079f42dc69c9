/*
 * Shows a paged list of users loaded by the presenter for the fragment's `type` and the device's
 * coordinates, with pull-to-refresh and load-more both driven by the page counter `p`. A Baidu
 * `LocationClient` started in initView stores lat/lng on its first fix, loads the current page if
 * the fragment is resumed, then stops itself; onResume reloads page 1 whenever coordinates exist.
 * Tapping a row's chat button either opens chat directly or shows an unlock dialog whose buttons
 * post unlock requests. Presenter callbacks fill the list, show user-info or report dialogs,
 * update follow state and show toasts.
 */
package com.dorromex.luoxiaoluo.ui.fragment

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.util.Log
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.adapter.HomeChildAdapter
import com.dorromex.luoxiaoluo.adapter.ReportAdapter
import com.dorromex.luoxiaoluo.base.BaseFragment
import com.dorromex.luoxiaoluo.bean.ComplaintBean
import com.dorromex.luoxiaoluo.bean.HomeChildBean
import com.dorromex.luoxiaoluo.bean.JieSuoBean
import com.dorromex.luoxiaoluo.bean.UserInfoBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.HomeChildContract
import com.dorromex.luoxiaoluo.mvp.presenter.HomeChildPresenter
import com.dorromex.luoxiaoluo.ui.activity.MemberExclusiveActivity
import com.dorromex.luoxiaoluo.ui.activity.OtherInfoActivity
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.dorromex.luoxiaoluo.utils.PreferenceUtils
import com.dorromex.luoxiaoluo.utils.XImage
import com.dorromex.luoxiaoluo.widget.MyDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.makeramen.roundedimageview.RoundedImageView

import kotlinx.android.synthetic.main.fragment_home_child.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk27.coroutines.onClick

class HomeChildFragment : BaseFragment(), HomeChildContract.View {
    /**
     * Chooses the label of the block action in moreDialog and the flag sent to the presenter's
     * black call.
     */
    var is_black: Int = 0
    /**
     * Target user id sent with complaint and block requests.
     */
    var member_id: String = "0"
    /**
     * Follow state toggled by follow; 0 means not followed.
     */
    var is_follow: Int = 0
    var iv_gz: ImageView? = null
    var mLocationClient: LocationClient? = null
    var tv_fs: TextView? = null
    /**
     * follow parses this with Integer.parseInt, so it must hold a decimal integer before follow
     * runs; the initial empty string would throw.
     */
    var fans_num: String = ""
    var type: Int = 0
    /**
     * Lazy, so the presenter is built on first use in initView, when requireActivity is valid.
     */
    private val mPresenter: HomeChildPresenter by lazy { HomeChildPresenter(requireActivity()) }
    override fun getLayoutId(): Int {
        return R.layout.fragment_home_child
    }

    override fun lazyLoad() {
    }

    override fun initView() {
        mPresenter.attachView(this)
        // The fragment must be created with an arguments bundle; a missing "type" key gives 0.
        type = arguments!!.getInt("type", 0)

        // One unlock dialog is built per initView and reused for every row; each chat-button click
        // re-sets its listeners, capturing that row's position.
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_wx_jiesuo, null)
        var dialog = AlertDialog.Builder(activity, R.style.dialogNoBg).setView(view).create()
        var iv_image = view.findViewById<RoundedImageView>(R.id.iv_image)
        val ts1 = view.findViewById<TextView>(R.id.ts1)
        val btn_vip = view.findViewById<Button>(R.id.btn_vip)
        val btn_ok = view.findViewById<Button>(R.id.btn_ok)
        val iv_close = view.findViewById<ImageView>(R.id.iv_close)

        rv.layoutManager = LinearLayoutManager(requireActivity())
        rv.adapter = adapter
        adapter?.setOnLoadMoreListener({
            // mCurrentCounter holds the item count after setData, with 10 items per page assumed.
            // Example: p=2 with 17 items gives 17 < 20, so loading ends; with 20 items p becomes 3
            // and page 3 is requested.
            if (mCurrentCounter < p * 10) {
                adapter?.loadMoreEnd()
            } else {
                p += 1
                mPresenter.getData(p, type, lng, lat)
            }
        }, rv)
        swipeRfreshlayout.setOnRefreshListener {
            // Resetting to page 1 makes setData replace the list rather than append.
            p = 1
            mPresenter.getData(p, type, lng, lat)
        }
        adapter.setOnItemChildClickListener { b, view, position ->
            when (view.id) {
                R.id.ibtn_1 -> {
                    // Only when the stored sex is 1 does a locked row go through the unlock
                    // dialog; otherwise chat opens directly.
                    if (PreferenceUtils.getInt("sex") == 1) {
                        if (adapter.data.get(position).is_unlock.equals("1")) {
                            goChatActivity(adapter.data.get(position).emchat_username, adapter.data.get(position).nick_name, adapter.data.get(position).photo_path)

                        } else {
                            // The dialog is shown before its texts are set below, so the labels
                            // change while it is visible.
                            XImage.loadImage(iv_image, adapter.data.get(position).photo_path)
                            dialog.show()
                            btn_vip?.onClick {
                                // For a VIP viewer with a free chance left (is_unlock_num "1")
                                // this posts unlock_type "0" and opens chat on success; a non-VIP
                                // viewer is sent to the membership screen; a VIP with no chance
                                // left gets no action.
                                if (adapter.data.get(position).man_is_vip.equals("1")) {
                                    if (adapter.data.get(position).is_unlock_num.equals("1")) {
                                        var params = HttpParams()
                                        params.put("token", AccountUtils.getUserToken())
                                        params.put("member_id", adapter.data.get(position).id)
                                        params.put("unlock_type", "0")
                                        // Tagging with the activity lets OkGo cancel the request
                                        // by that tag.
                                        OkGo.post<BaseResponse<Void>>("https://api.example/index.php/Api/MemberUnlock/unlock_member").tag(requireActivity()).params(params).execute(object : JsonCallback<BaseResponse<Void>>(requireActivity()) {
                                            override fun onSuccess(t: BaseResponse<Void>?) {
                                                goChatActivity(adapter.data.get(position).emchat_username, adapter.data.get(position).nick_name, adapter.data.get(position).photo_path)
                                                dialog.dismiss()
                                            }

                                        })
                                    }
                                } else {
                                    requireActivity().startActivity<MemberExclusiveActivity>()
                                    dialog.dismiss()
                                }

                            }
                            btn_ok?.onClick {
                                var params = HttpParams()
                                params.put("token", AccountUtils.getUserToken())
                                params.put("member_id", adapter.data.get(position).id)
                                // unlock_type "1" is the paid unlock, answered with a JieSuoBean.
                                params.put("unlock_type", "1")
                                OkGo.post<BaseResponse<JieSuoBean>>("https://api.example/index.php/Api/MemberUnlock/unlock_member").tag(requireActivity()).params(params).execute(object : JsonCallback<BaseResponse<JieSuoBean>>(requireActivity()) {
                                    override fun onSuccess(t: BaseResponse<JieSuoBean>?) {

                                        // Even on success the server can report this fixed info
                                        // text; then a top-up prompt is shown and the unlock
                                        // dialog stays open, otherwise chat opens.
                                        if (t!!.info == "聊币不足") {
                                            MyDialog(activity!!).showDilaog("充值后即可解锁")
                                        } else {
                                            goChatActivity(adapter.data.get(position).emchat_username, adapter.data.get(position).nick_name, adapter.data.get(position).photo_path)
                                            dialog.dismiss()
                                        }


                                    }

                                })
                            }
                            iv_close.onClick {
                                dialog?.dismiss()
                            }
                            // Texts are set only for rows whose sex is "2"; for other rows the
                            // dialog keeps the layout defaults or the texts left from an earlier
                            // row.
                            if (adapter.data.get(position)?.sex == "2") {
                                ts1.text = adapter.data.get(position).unlock_text

                                // Label and background follow three cases: not VIP, VIP with a
                                // chance left, and VIP with chances used up.
                                if (adapter.data.get(position).man_is_vip.equals("0")) {
                                    btn_vip.text = "成为VIP会员免费解锁"
                                } else {
                                    //vip可直接解锁
                                    btn_vip.text = "使用会员机会解锁"
                                    if (adapter.data.get(position).is_unlock_num.equals("1")) {
                                        btn_vip.setBackgroundResource(R.mipmap.tc_liaobi_tq_bg)
                                    } else {
                                        btn_vip.setBackgroundResource(R.drawable.bg_666)
                                        btn_vip.text = "会员机会已用光"
                                    }
                                }
                                // The paid button shows the row's unlock_money price.
                                btn_ok?.text = "赠送TA  " + adapter.data.get(position).unlock_money + "聊币解锁"

                            }


                        }
                    } else {

                        goChatActivity(adapter.data.get(position).emchat_username, adapter.data.get(position).nick_name, adapter.data.get(position).photo_path)
                    }
                }
            }

        }
        adapter.setOnItemClickListener { b, view, position ->
            if (adapter.data.get(position).sex != PreferenceUtils.getInt("sex").toString()) {
                requireActivity().startActivity<OtherInfoActivity>("userId" to adapter.data.get(position).id, "sex" to adapter.data.get(position).sex)
            } else {
                mPresenter.getUserInfo(adapter.data.get(position).id)
            }
        }
        // Created on every initView and stopped in onDestroy.
        mLocationClient = LocationClient(requireActivity())

        mLocationClient?.registerLocationListener(object : BDAbstractLocationListener() {
            @SuppressLint("SetTextI18n")
            override fun onReceiveLocation(location: BDLocation) {
                //在此处获取到定位信息

                lat = location.latitude.toString()
                lng = location.longitude.toString()
                // When not resumed the load is skipped; onResume will load instead, because
                // lat/lng are now set.
                if (this@HomeChildFragment.isResumed) {

                    Log.e("TAG", "进入定位: type=" + type)
                    mPresenter.getData(p, type, lng, lat)
                }

                // Stopping after the first fix makes location a one-shot lookup.
                mLocationClient?.stop()

            }
        })


        //配置定位参数
        val locationOption = LocationClientOption()

        //需要地址信息
        locationOption.setIsNeedAddress(true)

        // Only address data is requested; other options keep the SDK defaults.
        mLocationClient?.setLocOption(locationOption)
        //启动定位
        mLocationClient?.start()
    }

    override fun onResume() {
        super.onResume()
        // Before the first fix lat/lng are empty, so the first load comes from the location
        // callback instead.
        if (lat.isNotEmpty() && lng.isNotEmpty()) {
            p = 1
            mPresenter.getData(p, type, lng, lat)
        }
    }


    var sex = PreferenceUtils.getInt("sex")
    /**
     * The same lazy instance is bound to the RecyclerView and read by every click listener.
     */
    internal val adapter: HomeChildAdapter by lazy { HomeChildAdapter() }


    /**
     * Empty until the first location fix; passed to the presenter as strings.
     */
    var lat: String = ""
    var lng: String = ""

    override fun onDestroy() {
        // Stopping the client before teardown keeps the callback from reaching the presenter after
        // detachView.
        mLocationClient?.stop()
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun setData(info: List<HomeChildBean>) {
        // Both the refresh spinner and the load-more footer are cleared on every response,
        // whichever one triggered it.
        swipeRfreshlayout.isRefreshing = false
        adapter?.loadMoreComplete()
        // Page 1 replaces the list and shows the empty view only if it returned nothing; later
        // pages append.
        if (p == 1) {
            adapter?.setNewData(info)
            if (info.isEmpty()) {
                adapter?.emptyView = emptyView
            }
        } else {
            adapter?.addData(info)
        }
        // Total items loaded so far, which the load-more check compares with p * 10.
        mCurrentCounter = adapter.data.size

    }

    override fun setUserInfo(bean: UserInfoBean) {
        MyDialog(activity!!).showUserInfo2(bean)
    }

    /**
     * Toggles the follow icon and adjusts the fan count by one, e.g. is_follow 0 with fans_num
     * "12" becomes 1 and "13". iv_gz and tv_fs must be assigned first.
     */
    override fun follow(info: String) {
        Toast.makeText(requireActivity(), info, Toast.LENGTH_SHORT).show()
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

    /**
     * Builds a new report dialog on every call that lists the complaint types; picking one sends a
     * complaint for member_id with that type's name.
     */
    override fun get_complaint(bean: List<ComplaintBean>) {
        val view = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_item_report, null)
        var dialog = AlertDialog.Builder(requireActivity(), R.style.dialogNoBg).setView(view).create()
        dialog?.show()
        val mRv = view.findViewById<RecyclerView>(R.id.rv)
        mRv.layoutManager = LinearLayoutManager(requireActivity())
        var reportAdapter = ReportAdapter()
        mRv.adapter = reportAdapter
        reportAdapter.setNewData(bean)
        reportAdapter.setOnItemClickListener { b, view, position ->
            mPresenter.complaint(member_id, reportAdapter.getData().get(position).name)
            dialog?.dismiss()
        }
        val cancle = view.findViewById<TextView>(R.id.tv_cancle)
        cancle.onClick {
            dialog?.dismiss()
        }
    }

    /**
     * Bottom sheet of actions for member_id: the detail item requests complaint types (answered in
     * get_complaint), the block item sends "1" when is_black is 1 and "0" otherwise, and the item
     * in tvReport only closes the sheet.
     */
    private fun moreDialog() {
        var dialog: BottomSheetDialog? = null
        val view = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_item_more, null)
        val tvReport = view.findViewById<TextView>(R.id.tv_cancle)
        val tvDetail = view.findViewById<TextView>(R.id.tv_detail)
        val tvCancelOrder = view.findViewById<TextView>(R.id.tv_cancle_order)
        dialog = BottomSheetDialog(requireActivity(), R.style.dialogNoBg)
        dialog?.setContentView(view)
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        if (is_black == 1) {
            tvCancelOrder.text = "取消拉黑"
        } else {
            tvCancelOrder.text = "拉黑"
        }
        tvDetail.onClick {
            mPresenter.get_complaint_type_list()
            dialog?.dismiss()
        }
        tvCancelOrder.onClick {
            if (is_black == 1) {
                mPresenter.black(member_id, "1")
            } else {
                mPresenter.black(member_id, "0")
            }
            dialog?.dismiss()
        }
        tvReport.onClick {
            dialog?.dismiss()
        }
        dialog?.show()
    }

    override fun complaint(info: String) {
        // Shows the server's message from the complaint request.
        Toast.makeText(requireActivity(), info, Toast.LENGTH_SHORT).show()
    }

    override fun black(info: String) {
        // Shows the server's message from the block request; is_black is not changed here.
        Toast.makeText(requireActivity(), info, Toast.LENGTH_SHORT).show()
    }

}
