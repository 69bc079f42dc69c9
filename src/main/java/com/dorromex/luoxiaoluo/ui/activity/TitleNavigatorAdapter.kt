/*
 * Builds the tab strip for the activity's ViewPager. Titles come from the activity's mDataList in
 * list order. Each title view gets a TitleViewClickListener that moves the pager to that title's
 * index. A single rounded line indicator marks the selected tab. The adapter reads mDataList each
 * time it is asked, so the list must be set before the navigator asks for titles.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.content.Context
import android.graphics.Color
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.dorromex.luoxiaoluo.widget.MyClipPagerTitleView
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class TitleNavigatorAdapter(// 为了得到传递过来的数据，创建一个全局的变量
        private val activity: OtherInfoActivity // 在构造函数中将数据传递进来

) : CommonNavigatorAdapter() {
        /**
         * Exposes the private activity so TitleViewClickListener can reach the activity's
         * ViewPager through this adapter.
         */
        val activity1: OtherInfoActivity
            get() = activity

        /**
         * A null list counts as 0 tabs. getTitleView dereferences mDataList with !!, so it relies
         * on this count being 0 while the list is null.
         */
        override fun getCount(): Int =
            if (activity.mDataList == null) 0 else activity.mDataList!!.size

        override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
            val simplePagerTitleView = MyClipPagerTitleView(context)
            simplePagerTitleView.setTypeBOLD()
            simplePagerTitleView.setText(activity.mDataList!!.get(index))
            simplePagerTitleView.textColor = Color.parseColor("#333333")
            simplePagerTitleView.setClipColor(Color.parseColor("#333333"))
            // The size is converted from 14 dp to pixels, so the text keeps the same physical size
            // on any screen density.
            simplePagerTitleView.textSize = UIUtil.dip2px(context, 14.0).toFloat()
            // Each title gets its own listener that captures its index, so tapping title 2 selects
            // page 2.
            simplePagerTitleView.setOnClickListener(TitleViewClickListener(this, index))
            return simplePagerTitleView
        }

        override fun getIndicator(context: Context): IPagerIndicator? {
            val indicator = LinePagerIndicator(context)
            // In exact mode the indicator line uses the fixed 16 dp width set below rather than
            // the width of the title text.
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY)
            indicator.setLineHeight(UIUtil.dip2px(context, 4.0).toFloat())
            indicator.setLineWidth(UIUtil.dip2px(context, 16.0).toFloat())
            indicator.setRoundRadius(UIUtil.dip2px(context, 4.0).toFloat())
            // The start and end edges of the line move with different easing, so the line
            // stretches and then shrinks as it slides between tabs.
            indicator.setStartInterpolator(AccelerateInterpolator())
            indicator.setEndInterpolator(DecelerateInterpolator(2.0f))
            indicator.setColors(Color.parseColor("#FF308A"))
            return indicator
        }

    }
