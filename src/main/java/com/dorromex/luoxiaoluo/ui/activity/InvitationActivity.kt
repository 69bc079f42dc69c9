/*
 * Shows an invitation screen with a header of reward figures and three tabbed lists whose
 * fragments all share one downloaded bean. The activity builds the tabs and pager in initView,
 * asks the presenter for data in initData, and fills in the text and pager fragments when the
 * presenter calls setData. The share bottom sheet reads the invitation URL that setData last
 * stored. The presenter is attached when the object is built and detached in onDestroy.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.adapter.MyViewPagerAdapter
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.bean.InvitationBean
import com.dorromex.luoxiaoluo.mvp.contract.InvitationContract
import com.dorromex.luoxiaoluo.mvp.presenter.InvitationPresenter
import com.dorromex.luoxiaoluo.ui.fragment.InvitationChildFragment
import com.dorromex.luoxiaoluo.utils.ShearUtils
import com.dorromex.luoxiaoluo.utils.XImage
import com.dorromex.luoxiaoluo.widget.MyClipPagerTitleView
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_invitation.*
import kotlinx.android.synthetic.main.dialog_item_share.view.*
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import android.graphics.Color

class InvitationActivity : BaseActivity(), InvitationContract.View {

    private var adapter: MyViewPagerAdapter? = null
    /**
     * Created lazily, but the init block below touches it during construction, so it exists before
     * any lifecycle callback runs.
     */
    private val mPresenter: InvitationPresenter by lazy { InvitationPresenter(this) }
    /**
     * Holds the fragments passed to the adapter. setData adds one fragment per tab each time it
     * runs and never clears the list.
     */
    private lateinit var fragmentList: MutableList<Fragment>
    /**
     * Tab titles. Its size sets both the navigator's tab count and how many child fragments
     * setData creates.
     */
    private lateinit var mDataList: MutableList<String>
    /**
     * Kept as a field so the share click handlers read its value when they are clicked, not when
     * the dialog is built.
     */
    var invitation_url = ""

    override fun layoutId(): Int = R.layout.activity_invitation

    override fun start() {
    }

    /**
     * Runs during construction, before the activity lifecycle starts. It pairs with detachView in
     * onDestroy.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun initView() {
        iv_left.onClick { finish() }
        tv_title.text = "邀请赚现金"
        tv_ok.onClick { share() }
        fragmentList = ArrayList()
        mDataList = ArrayList()
        mDataList.add("收益榜")
        mDataList.add("推荐榜")
        mDataList.add("我的邀请")
        adapter = MyViewPagerAdapter(supportFragmentManager)
        viewpager.adapter = adapter
        // With three tabs, a limit of 3 keeps every child page alive while the user swipes.
        viewpager.offscreenPageLimit = 3
        // 适配器
        val commonNavigator = CommonNavigator(this)
        // The pivot sets where the selected title settles when the bar scrolls. Adjust mode
        // spreads the three titles evenly across the width.
        commonNavigator!!.scrollPivotX = 0.65f
        commonNavigator.isAdjustMode = true
        commonNavigator!!.isSkimOver = false
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mDataList!!.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView? {
                val clipPagerTitleView = MyClipPagerTitleView(context)
                clipPagerTitleView.setTypeBOLD()
                clipPagerTitleView.text = mDataList!!.get(index)
                clipPagerTitleView.setTextColor(Color.parseColor("#333333"))
                clipPagerTitleView.setClipColor(Color.parseColor("#F87764"))
                clipPagerTitleView.textSize = UIUtil.dip2px(context, 16.0).toFloat()
                clipPagerTitleView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Tapping a title moves the pager. The pager's change listener then drives
                        // the indicator, so both stay in step.
                        viewpager!!.setCurrentItem(index)
                    }

                })
                return clipPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val linePagerIndicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws a fixed 16dp line under the selected tab instead of one as
                // wide as the title. The two interpolators make the line's leading and trailing
                // ends move at different speeds during a swipe.
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                linePagerIndicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
                linePagerIndicator.lineWidth = UIUtil.dip2px(context, 16.0).toFloat()
                linePagerIndicator.roundRadius = UIUtil.dip2px(context, 4.0).toFloat()
                linePagerIndicator.startInterpolator = AccelerateInterpolator()
                linePagerIndicator.endInterpolator = DecelerateInterpolator(2.0f)
                linePagerIndicator.setColors(Color.parseColor("#F87764"))
                return linePagerIndicator
            }

        }
        magic_indicator!!.navigator = commonNavigator
        // The navigator is not bound to the pager by itself. Forwarding all three callbacks lets
        // the line and the clipped title colours follow the finger during a drag.
        viewpager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                magic_indicator!!.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                magic_indicator!!.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                magic_indicator!!.onPageSelected(position)
            }
        })
    }

    override fun initData() {
        mPresenter.getData()
    }


    /**
     * Needs initView to have run first, because mDataList and fragmentList are lateinit and the
     * adapter is created there. Both reward-two lines read invite_men_rule.
     */
    override fun setData(info: InvitationBean) {
        invitation_url = info.invitation_url
        tv_yqjl!!.text = info.invitation_intgral
        tv_ljyq!!.text = info.invitation_num
        tv_jl_1!!.text = "奖励一：男用户${info.invite_man_zong}元奖"
        tv_nr_1!!.text = "每邀请一位男用户注册即奖励${info.invite_man_rule}元，用户第一次充值之后再奖励${info.invite_man_once_pay}元"
        tv_jl_2!!.text = "奖励二：女用户${info.invite_men_rule}元奖"
        tv_nr_2!!.text = "每邀请一位女用户注册完成认证奖励${info.invite_men_rule}元"
        tv_jl_3!!.text = "奖励三：充值提成${info.recharge_rate}"
        tv_nr_3!!.text = "受邀人充值，你将获得${info.recharge_rate}现金分成"
        tv_jl_4!!.text = "奖励四：积分提成${info.withdraw_rate}"
        tv_nr_4!!.text = "永久获得邀请的每位女用户${info.withdraw_rate}收益提成"
        XImage.headImage(iv_head, info.photo_path, 1)
        tv_name.text = info.username
        tv_jf.text = "积分数： " + info.invitation_intgral
        tv_shouyi.text = info.my_earning
        // Creates one child fragment per tab. The "type" argument is the tab index (0, 1 or 2),
        // and every fragment gets the same bean, so each child can pick its own list from the
        // shared data.
        for (i in 0 until mDataList.size) {
            val fragment = InvitationChildFragment()
            val bundle = Bundle()
            bundle.putInt("type", i)
            bundle.putSerializable("bean", info as Serializable?)
            fragment.arguments = bundle
            fragmentList.add(fragment)
        }
        adapter?.bind(fragmentList)


    }

    /**
     * Builds a new bottom sheet on each call. Each share button passes the same title, description
     * and stored URL, and only the integer given to ShearUtils.share changes.
     */
    fun share(){
        var dialog: BottomSheetDialog? = null
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_item_share, null)
        val iv_close = dialogView.iv_close
        val tv_qr_code = dialogView.tv_qr_code
        val tv_wechat = dialogView.tv_wechat
        val tv_wechat_q = dialogView.tv_wechat_q
        val tv_qq_h = dialogView.tv_qq_h
        val tv_qq_k = dialogView.tv_qq_k
        dialog = BottomSheetDialog(this, R.style.dialogNoBg)
        dialog?.setContentView(dialogView)

        // The codes 1, 2, 3 and 4 belong to the four share buttons in turn. Each handler closes
        // the sheet after the share call returns.
        tv_wechat.onClick {
            ShearUtils.share(this@InvitationActivity
                    , 1
                    , "洛小洛"
                    , "1V1视频聊天交友软件"
                    , invitation_url)
            dialog.dismiss()
        }

        tv_wechat_q.onClick {
            ShearUtils.share(this@InvitationActivity
                    , 2
                    , "洛小洛"
                    , "1V1视频聊天交友软件"
                    , invitation_url)
            dialog.dismiss()
        }

        tv_qq_h.onClick {
            ShearUtils.share(this@InvitationActivity
                    , 3
                    , "洛小洛"
                    , "1V1视频聊天交友软件"
                    , invitation_url)
            dialog.dismiss()
        }

        tv_qq_k.onClick {
            ShearUtils.share(this@InvitationActivity
                    , 4
                    , "洛小洛"
                    , "1V1视频聊天交友软件"
                    , invitation_url)
            dialog.dismiss()
        }

        // Closes the sheet before opening QrCodeActivity, so the sheet is not left showing behind
        // the new screen.
        tv_qr_code.onClick {
            dialog?.dismiss()
            startActivity<QrCodeActivity>()
        }

        iv_close.onClick {
            dialog?.dismiss()
        }



        dialog?.show()


    }

    /**
     * Detaching after super.onDestroy stops the presenter from delivering setData to a destroyed
     * view.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()

    }
}
