/*
 * Shows a two-tab visitors screen: a ViewPager of MyVisitorFragment pages with a MagicIndicator
 * tab strip above it. initView copies the "type" and "sex" intent extras into flag and sex, and
 * initData reads them, so initView must run first. initData builds the titles, the navigator and
 * one fragment per title. Both the navigator's count and the fragment list come from mDataList, so
 * tab index and page index line up. The pager's scroll callbacks are forwarded to the indicator to
 * keep the strip in step with swipes.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.adapter.MyViewPagerAdapter
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.ui.fragment.MyVisitorFragment
import com.dorromex.luoxiaoluo.widget.MyClipPagerTitleView

import kotlinx.android.synthetic.main.activity_visitors.*

import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

import org.jetbrains.anko.sdk27.coroutines.onClick

class VisitorsActivity : BaseActivity() {


    private lateinit var fragmentList:MutableList<Fragment> //导航栏Fragment
    private lateinit var mDataList:MutableList<String>//导航栏内容
    private var adapter:MyViewPagerAdapter?=null
    var flag=""
    var sex=""


    override fun initView() {

        // The !! makes a missing "type" or "sex" extra throw NullPointerException here.
        flag=intent.getStringExtra("type")!!
        sex=intent.getStringExtra("sex")!!

        iv_left.onClick {
            finish()
        }

        tv_title.text="我的访客"

    }


    override fun start() {

    }


    override fun initData() {

        fragmentList= mutableListOf()
        mDataList= mutableListOf()
        mDataList.add("谁看过我")
        mDataList.add("我看过谁")


        // The adapter is attached while still empty and only gets its fragments from bind at the
        // end of initData.
        adapter= MyViewPagerAdapter(supportFragmentManager)
        viewpager.adapter=adapter

        // With only two tabs, a limit of 2 keeps both pages alive, so switching tabs does not
        // recreate either fragment.
        viewpager.offscreenPageLimit=2

        var commonNavigator = CommonNavigator(this)
        commonNavigator.scrollPivotX = 0.65f
        commonNavigator.adjustMode = false
        commonNavigator.isSkimOver=false
        commonNavigator.setPadding(10,0,10,0)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // The count follows mDataList, the same list the fragments are built from, so
                // there is one title per page.
                return mDataList.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                var xPagerTitleView = MyClipPagerTitleView(context)
                xPagerTitleView.setTypeBOLD()
                xPagerTitleView.setText(mDataList[index])
                xPagerTitleView.setTextColor(Color.parseColor("#999999"))
                xPagerTitleView.setClipColor(Color.parseColor("#FF5FA1"))

                // dip2px turns 16 dp into pixels for the current screen density.
                xPagerTitleView.textSize = UIUtil.dip2px(context, 16.0).toFloat()
                // A title click only moves the pager; the indicator then follows through the page
                // change listener below.
                xPagerTitleView.setOnClickListener {
                    viewpager.currentItem = index
                }
                return xPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                var indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at lineWidth, a fixed 18 dp, not at the title's
                // width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY

                indicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 18.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()

                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.run {


                    setColors(Color.parseColor("#FF5FA1"))
                }

                return indicator
            }

        }

        magic_indicator.navigator = commonNavigator


        // 将ViewPager的滑动状态同步给指示器
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
                magic_indicator.onPageScrollStateChanged(p0)
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
                magic_indicator.onPageScrolled(p0, p1, p2)

            }

            override fun onPageSelected(p0: Int) {
                magic_indicator.onPageSelected(p0)
            }
        })


        // Each page gets its tab index as "type", so "谁看过我" gets 0 and "我看过谁" gets 1, plus the
        // shared flag and sex.
        mDataList.forEachIndexed { index, s ->
            var fra=MyVisitorFragment()
            var b= Bundle()
            b.putInt("type",index)
            b.putString("flag",flag)
            b.putString("sex",sex)

            fra.arguments=b

            fragmentList.add(fra)
        }

        // adapter was assigned earlier in this method, so the safe call always reaches bind here.
        adapter?.bind(fragmentList)




    }

    override fun layoutId(): Int {
        return R.layout.activity_visitors
    }


}
