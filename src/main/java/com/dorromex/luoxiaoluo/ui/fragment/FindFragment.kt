/*
 * Builds a two-page swipeable screen: a ViewPager holds one FindChildFragment per title, and a
 * MagicIndicator tab strip above it mirrors the pager. Both are driven by mDataList, whose size
 * sets both the tab count and the number of child pages, so the two stay in step. Tapping a tab
 * moves the pager, and the pager's scroll callbacks are passed on to the indicator so its
 * underline follows the swipe. Selecting a page also swaps the background image. All wiring
 * happens in initView, which needs the fragment's view to exist because every widget is looked up
 * through requireView().
 */
package com.dorromex.luoxiaoluo.ui.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.adapter.MyViewPagerAdapter
import com.dorromex.luoxiaoluo.base.BaseFragment
import com.dorromex.luoxiaoluo.widget.MyClipPagerTitleView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class FindFragment : BaseFragment() {
    private var adapter: MyViewPagerAdapter? = null
    /**
     * Filled in initView. Reading this list, or mDataList (which the navigator's getCount uses),
     * before initView runs throws UninitializedPropertyAccessException.
     */
    private lateinit var fragmentList: MutableList<Fragment>
    private lateinit var mDataList: MutableList<String>
    override fun getLayoutId(): Int = R.layout.fragment_dashboard

    override fun lazyLoad() {
    }

    override fun initView() {

        fragmentList = ArrayList()
        mDataList = ArrayList()

        mDataList.add("魅力榜")
        mDataList.add("土豪榜")

        // The child fragment manager makes this fragment, not the activity, the owner of the
        // pages. The pages are handed over later by bind, once the title list exists.
        adapter = MyViewPagerAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.viewpager).adapter = adapter
        // A limit of 2 keeps both pages alive beside the current one, so swiping between the two
        // tabs does not recreate them.
        requireView().findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 2

        val commonNavigator = CommonNavigator(requireActivity())
        // 0.65f places the selected tab at 65% of the strip's width when the strip scrolls.
        // Turning adjust mode off lets each tab keep its natural width instead of sharing the
        // width equally.
        commonNavigator.scrollPivotX = 0.65f
        commonNavigator.isAdjustMode = false
        commonNavigator.isSkimOver = false
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mDataList.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {

                val clipPagerTitleView = MyClipPagerTitleView(context)
                clipPagerTitleView.setTypeBOLD()
                clipPagerTitleView.text = mDataList[index]
                clipPagerTitleView.textColor = Color.parseColor("#ffffff")
                clipPagerTitleView.clipColor = Color.parseColor("#ffffff")
                clipPagerTitleView.setTextSize(UIUtil.dip2px(context, 16.0))
                // Setting currentItem fires onPageSelected below, which updates the background and
                // the indicator, so the click needs no extra handling.
                clipPagerTitleView.setOnClickListener {
                    requireView().findViewById<ViewPager>(R.id.viewpager).currentItem = index
                }
                return clipPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY fixes the line at lineWidth (16dp) whatever the title's width. The
                // accelerate start and decelerate end interpolators move the line's two ends at
                // different speeds during a swipe, so it stretches and then shrinks.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 16.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 4.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(Color.parseColor("#ffffff"))
                return indicator
            }
        }

        requireView().findViewById<MagicIndicator>(R.id.magic_indicator).navigator = commonNavigator
        // The indicator is not linked to the pager by itself. These forwards of scroll state,
        // offset and selection are what keep it in sync with swipes.
        requireView().findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                requireView().findViewById<MagicIndicator>(R.id.magic_indicator).onPageScrollStateChanged(state)

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                requireView().findViewById<MagicIndicator>(R.id.magic_indicator).onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                // Page 0 gets one background. Any other index, which here can only be page 1, gets
                // the other.
                if (position==0){
                    requireView().findViewById<ImageView>(R.id.bg).setImageResource(R.mipmap.phb_meili_bg)
                }else{
                    requireView().findViewById<ImageView>(R.id.bg).setImageResource(R.mipmap.phb_tuhao_bg)
                }

                requireView().findViewById<MagicIndicator>(R.id.magic_indicator).onPageSelected(position)

            }

        })
        // Each child gets its page index as "type" (0 or 1), so the same child class can show a
        // different list on each tab.
        for (i in mDataList.indices) {
            val intence = FindChildFragment()
            val bundle = Bundle()
            bundle.putInt("type", i)
            intence.arguments = bundle
            fragmentList.add(intence)
        }
        adapter?.bind(fragmentList)
    }


}
