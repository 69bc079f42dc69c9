/*
 * Shows the signed-in user's profile page: each tappable row opens another screen, and the profile
 * fields come from MePresenter, which calls back into setData. setData fills the views, caches
 * sex, VIP type and wechat for later clicks, and copies four values into the companion object. The
 * presenter is attached before any request. Data is fetched again when the fragment starts, is
 * un-hidden or becomes visible in a pager, and the presenter is detached in onDestroy.
 */
package com.dorromex.luoxiaoluo.ui.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View

import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.base.BaseFragment
import com.dorromex.luoxiaoluo.bean.MeBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.MeContract
import com.dorromex.luoxiaoluo.mvp.presenter.MePresenter
import com.dorromex.luoxiaoluo.ui.activity.CallPriceActivity
import com.dorromex.luoxiaoluo.ui.activity.CertificationActivity
import com.dorromex.luoxiaoluo.ui.activity.ChangeLxfsActivity
import com.dorromex.luoxiaoluo.ui.activity.InvitationActivity
import com.dorromex.luoxiaoluo.ui.activity.MemberExclusiveActivity
import com.dorromex.luoxiaoluo.ui.activity.ModeSettingActivity
import com.dorromex.luoxiaoluo.ui.activity.MyDynamicActivity
import com.dorromex.luoxiaoluo.ui.activity.MyFansActivity
import com.dorromex.luoxiaoluo.ui.activity.MyFocusActivity
import com.dorromex.luoxiaoluo.ui.activity.MyInfoActivity
import com.dorromex.luoxiaoluo.ui.activity.MyJieSuoListActivity
import com.dorromex.luoxiaoluo.ui.activity.MyPhotoalbumActivity
import com.dorromex.luoxiaoluo.ui.activity.MyWalletActivity
import com.dorromex.luoxiaoluo.ui.activity.NewbieGuideActivity
import com.dorromex.luoxiaoluo.ui.activity.SettingActivity
import com.dorromex.luoxiaoluo.ui.activity.SkinSettingActivity
import com.dorromex.luoxiaoluo.ui.activity.TopUpActivity
import com.dorromex.luoxiaoluo.ui.activity.VisitorsActivity
import com.dorromex.luoxiaoluo.utils.XImage

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.fragment_me.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast

class MeFragment : BaseFragment(), MeContract.View {

    /**
     * Attaches the presenter before wiring clicks and requesting data, so the setData callback
     * always has a view to update.
     */
    override fun initView() {
        mPresenter.attachView(this)
        iv_head.onClick { startActivity<MyInfoActivity>() }
        tv_fans.onClick { startActivity<MyFansActivity>() }
        tv_focus.onClick { startActivity<MyFocusActivity>() }
        tv_exclusive.onClick {
            // Before the first setData, sex is still "", so this row opens CallPriceActivity until
            // a response sets sex to "1".
            if (sex == "1")
                startActivity<MemberExclusiveActivity>()
            else
                startActivity<CallPriceActivity>()
        }
        tv_vip2.onClick { startActivity<MemberExclusiveActivity>() }
        tv_top_up.onClick { startActivity<TopUpActivity>() }
        tv_wallet.onClick { startActivity<MyWalletActivity>() }
        tv_invitation.onClick { startActivity<InvitationActivity>() }
        tv_mode_setting.onClick { startActivity<ModeSettingActivity>() }
        // The extras are read when the row is tapped, not when it is wired, so they carry whatever
        // the last setData stored; before that, type is "1" and sex is "".
        tv_visitors.onClick { startActivity<VisitorsActivity>("type" to type, "sex" to sex) }
        tv_yjsns.onClick { startActivity<MyJieSuoListActivity>("sex" to sex) }
        tv_lxfs.onClick { startActivity<ChangeLxfsActivity>("wechat" to wechat) }
        tv_dynamic.onClick { startActivity<MyDynamicActivity>() }
        tv_photoalbum.onClick { startActivity<MyPhotoalbumActivity>() }
        tv_certification.onClick { startActivity<CertificationActivity>() }
        tv_my.onClick { startActivity<SkinSettingActivity>() }
        tv_new.onClick { startActivity<NewbieGuideActivity>() }
        tv_service_url.onClick {
            // The request is sent with an empty HttpParams.
            val params = HttpParams()
            OkGo.post<BaseResponse<String>>("https://service.example/index.php/Api/Public/get_serive_qq")
                    .tag(requireActivity())
                    .params(params)
                    .execute(object : JsonCallback<BaseResponse<String>>(requireActivity()) {

                        override fun onSuccess(response: BaseResponse<String>?) {
                            // If the response or its data is null, nothing happens and no toast is
                            // shown.
                            response?.let {
                                it.data?.let { qq ->
                                    val url = "mqqwpa://im/chat?chat_type=wpa&uin=$qq"
                                    // Two checks run in order: first that one of the listed
                                    // clients is installed, then that some activity can actually
                                    // handle the built intent.
                                    if (isQQClientAvailable(requireActivity())) {
                                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                        if (isValidIntent(requireActivity(), intent)) {
                                            startActivity(intent)
                                        } else {
                                            toast("客服QQ异常")
                                        }
                                    } else {
                                        toast("请先安装QQ客户端")
                                    }
                                }
                            }
                        }
                    })
        }
        tv_setting.onClick { startActivity<SettingActivity>("sex" to sex) }
        mPresenter.getData()
    }

    /**
     * These three fields hold the last profile values that setData delivered, for use in the click
     * handlers above.
     */
    var type = "1"
    var sex = ""
    var wechat = ""

    /**
     * Each call overwrites every cached field and resets visibility for both branches, so a later
     * response with a different sex fully redraws the page.
     */
    override fun setData(info: MeBean) {
        XImage.headImage(iv_head, info.photo_path, 1)
        tv_name.text = info.nick_name
        tv_id.text = "ID:${info.nick_id}"
        tv_gz.text = info.follow_num
        tv_fs.text = info.fans_num
        // The is_vip value is stored as type and passed to VisitorsActivity.
        type = info.is_vip
        wechat = info.wechat
        tv_age.text = "${info.age}岁"
        tv_certification_type.text = info.is_identity_name
        // Writes to the companion object, so the values are shared by every instance and stay
        // after this fragment is destroyed.
        nick_id = info.nick_id
        is_identity = info.is_identity
        photo_path = info.photo_path
        nick_name = info.nick_name
        sex = info.sex
        // Only "1" takes this branch; any other value, including "", takes the else branch.
        if (info.sex == "1") {//男
            tv_certification.visibility = View.GONE
            tv_lxfs.visibility = View.GONE
            iv_sex.setImageResource(R.mipmap.xingbie_iocn_nan)
            // For example, sex "1" and is_vip "1" show the VIP badge, while sex "1" and is_vip "0"
            // hide it.
            if (info.is_vip == "1")
                iv_vip.visibility = View.VISIBLE
            else
                iv_vip.visibility = View.GONE
            tv_vip.visibility = View.GONE
            tv_vip2.visibility = View.GONE
            vip3.visibility = View.GONE
            tv_yjsns.text = "已解锁女生"
        } else {
            tv_yjsns.text = "谁解锁了我"
            tv_certification.visibility = View.VISIBLE
            // The contact row appears only when is_identity is "1".
            if (info.is_identity == "1")
                tv_lxfs.visibility = View.VISIBLE
            else
                tv_lxfs.visibility = View.GONE
            iv_sex.setImageResource(R.mipmap.xingbie_iocn_nv)
            iv_vip.visibility = View.GONE
            tv_vip.visibility = View.VISIBLE
            tv_vip.text = info.achor_level
            tv_vip2.visibility = View.VISIBLE
            vip3.visibility = View.VISIBLE
            tv_exclusive.text = "通话价格"
            // Swaps the row's top icon and label, so the same view that opens CallPriceActivity
            // also looks like a price entry.
            val drawable = resources.getDrawable(R.mipmap.me_iocn_jiage)
            tv_exclusive.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
            tv_photoalbum.visibility = View.VISIBLE
            tv_1.visibility = View.VISIBLE
            tv_certification.visibility = View.VISIBLE
            tv_2.visibility = View.VISIBLE
        }
    }

    /**
     * Scans all installed packages one by one and compares each name to the two listed package
     * names, ignoring case. A null list returns false.
     */
    fun isQQClientAvailable(context: Context): Boolean {
        val packageManager = context.packageManager
        val packageInfos = packageManager.getInstalledPackages(0)
        if (packageInfos != null) {
            for (i in packageInfos.indices) {
                val name = packageInfos[i].packageName
                if (name.equals("com.tencent.qqlite", ignoreCase = true) || name.equals("com.tencent.mobileqq", ignoreCase = true))
                    return true
            }
        }
        return false
    }

    /**
     * Returns true when at least one activity resolves the intent, so startActivity will not fail
     * for lack of a handler.
     */
    fun isValidIntent(context: Context, intent: Intent): Boolean {
        val packageManager = context.packageManager
        val activities = packageManager.queryIntentActivities(intent, 0)
        return !activities.isEmpty()
    }

    /**
     * Static profile values, written only by setData and readable without a reference to the
     * fragment.
     */
    companion object {
        var nick_id = ""
        var is_identity = ""
        var photo_path = ""
        var nick_name = ""
    }

    /**
     * Created on first use, which is the attachView call in initView; requireActivity throws if
     * the fragment is not attached at that point.
     */
    private val mPresenter: MePresenter by lazy { MePresenter(requireActivity()) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_me
    }

    /**
     * Left empty; loading is done by the refresh hooks below instead.
     */
    override fun lazyLoad() {
    }

    /**
     * Requests fresh data each time the fragment becomes started, for example when returning from
     * a screen opened by one of the rows.
     */
    override fun onStart() {
        super.onStart()
        mPresenter.getData()
    }

    /**
     * Refreshes when the fragment is shown again after being hidden, since onStart does not run on
     * show or hide.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden)
            mPresenter.getData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The view != null check is needed because the hint can arrive before the view exists, and
        // setData writes to views.
        if (isVisibleToUser && view != null) {
            mPresenter.getData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the presenter so later responses do not call setData on a destroyed fragment.
        mPresenter.detachView()
    }
}
