/*
 * Builds the home screen: a looping image banner filled from a server request, a four-tab
 * ViewPager of HomeChildFragment pages tied to a MagicIndicator title strip, and an ll_shim
 * overlay whose visibility comes from an identity request. initView wires the buttons, starts the
 * banner request, builds the tabs and pager, selects the last tab and then calls get_identity.
 * get_identity runs again when the fragment is unhidden, and on resume while the overlay is
 * visible. mDataList holds the tab titles and sets both the indicator count and the number of
 * child fragments, so the two always match.
 */
package com.dorromex.luoxiaoluo.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.adapter.MyViewPagerAdapter
import com.dorromex.luoxiaoluo.base.BaseFragment
import com.dorromex.luoxiaoluo.bean.BannerBean
import com.dorromex.luoxiaoluo.holder.ImageViewHolder
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.ui.activity.CertificationActivity
import com.dorromex.luoxiaoluo.ui.activity.SearchActivity
import com.dorromex.luoxiaoluo.ui.activity.WebActivity
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.dorromex.luoxiaoluo.widget.MyClipPagerTitleView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import android.graphics.Color
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.find
import org.jetbrains.anko.support.v4.startActivity

class HomeFragment : BaseFragment() {
    private var adapter: MyViewPagerAdapter? = null
    /**
     * Filled in initView with one child fragment per title; lateinit, so it must not be read
     * before initView runs.
     */
    private lateinit var fragmentList: MutableList<Fragment>
    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }
    override fun initView() {
        // mCb is set here, before get_banner_list, so the asynchronous banner callback can reach
        // it; that callback uses safe calls, so a null mCb means the banner is not set up.
        mCb = find<ConvenientBanner<String>>(R.id.mCb)
        find<TextView>(R.id.tv_search).onClick {
            startActivity<SearchActivity>()
        }
        find<TextView>(R.id.tv_ok).onClick {
            startActivity<CertificationActivity>()
        }
        // Consumes clicks on the overlay
        find<LinearLayout>(R.id.ll_shim).onClick {

        }
        // Starts the banner request before the tabs are built; the banner is only filled once the
        // response arrives.
        get_banner_list()

        fragmentList = ArrayList();
        mDataList = ArrayList();
        mDataList.add("热门")
        mDataList.add("活跃")
        mDataList.add("新人")
        mDataList.add("附近")
        adapter = MyViewPagerAdapter(childFragmentManager)
        find<ViewPager>(R.id.viewpager).adapter = adapter
        // A limit of 4 with four titles keeps every tab page alive instead of recreating pages on
        // swipe.
        find<ViewPager>(R.id.viewpager).offscreenPageLimit = 4
        CommonNavigator(requireActivity()).apply {
            scrollPivotX = 0.65f
            isAdjustMode = false
            isSkimOver = false
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return mDataList.size
                }

                override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                    val clipPagerTitleView = MyClipPagerTitleView(context)
                    clipPagerTitleView.setTypeBOLD()
                    clipPagerTitleView.text = mDataList[index]
                    clipPagerTitleView.textColor = Color.parseColor("#333333")
                    clipPagerTitleView.clipColor = Color.parseColor("#FF4092")
                    clipPagerTitleView.textSize = UIUtil.dip2px(context, 16.0).toFloat()
                    // Each title captures its own index, so tapping a title switches the ViewPager
                    // to that page.
                    clipPagerTitleView.setOnClickListener(View.OnClickListener { find<ViewPager>(R.id.viewpager).currentItem = index })
                    return clipPagerTitleView
                }

                override fun getIndicator(context: Context): IPagerIndicator? {
                    val indicator = LinePagerIndicator(context)
                    // MODE_EXACTLY draws the line at the fixed 16dp lineWidth below rather than at
                    // the title's width.
                    indicator.mode = LinePagerIndicator.MODE_EXACTLY
                    indicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
                    indicator.lineWidth = UIUtil.dip2px(context, 16.0).toFloat()
                    indicator.roundRadius = UIUtil.dip2px(context, 4.0).toFloat()
                    indicator.startInterpolator = AccelerateInterpolator()
                    indicator.endInterpolator = DecelerateInterpolator(2.0f)
                    indicator.setColors(Color.parseColor("#FF4092"))
                    return indicator
                }
            }
            find<MagicIndicator>(R.id.magic_indicator).navigator = this
        }
        // Forwards the pager's scroll, state and selection events to the MagicIndicator; without
        // this the title strip and line would not follow swipes.
        find<ViewPager>(R.id.viewpager).addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(p0: Int) {
                find<MagicIndicator>(R.id.magic_indicator).onPageScrollStateChanged(p0)
            }

            override fun onPageScrolled(
                p0: Int,
                p1: Float,
                p2: Int
            ) {
                find<MagicIndicator>(R.id.magic_indicator).onPageScrolled(p0, p1, p2)
            }

            override fun onPageSelected(p0: Int) {
                find<MagicIndicator>(R.id.magic_indicator).onPageSelected(p0)

            }

        })
        for (i in mDataList.indices) {
            val fragment = HomeChildFragment()
            val bundle = Bundle()
            // The type argument is the tab index, 0 to 3, so the fourth title's page receives type
            // 3.
            bundle.putInt("type", i)
            fragment.arguments = bundle
            fragmentList.add(fragment)
        }
        // Binds only after the loop, so the adapter receives all four pages at once.
        adapter?.bind(fragmentList)
        // Opens on index 3, the fourth and last title, rather than the first.
        find<ViewPager>(R.id.viewpager).currentItem = 3
        get_identity()
    }
    private lateinit var mDataList: MutableList<String>
    /**
     * Collects each bean's img in response order and hands the list to the banner, with two
     * indicator drawables, centered, turning every 4000 ms and looping; a click position therefore
     * maps straight back to the same bean.
     */
    fun get_banner_list(){
        val params = HttpParams()
        OkGo.post<BaseResponse<List<BannerBean>>>("https://api.example/index.php/Api/Public/get_banner_list")
            .tag(requireActivity())
            .params(params)
            .execute(object : JsonCallback<BaseResponse<List<BannerBean>>>(requireActivity()) {
                override fun onSuccess(response: BaseResponse<List<BannerBean>>?) {
                    // Throws if the response or its data is null; an empty list still reaches
                    // setPages.
                    val beans = response!!.data!!
                    val list = ArrayList<String>()
                    for (bean in beans) {
                        list.add(bean.img)
                    }
                    mCb?.setPages(object : CBViewHolderCreator<ImageViewHolder?> {
                        override fun createHolder(): ImageViewHolder {
                            return ImageViewHolder()
                        }
                    }, list)?.setPageIndicator(
                        intArrayOf(
                            R.drawable.home_pager_index_selector,
                            R.drawable.home_pager_index_normal
                        )
                    )?.setPageIndicatorAlign(
                        ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL
                    )?.startTurning(4000)?.setOnItemClickListener(object : OnItemClickListener {
                        override fun onItemClick(position: Int) {
                            // position indexes beans directly; this holds because list was built
                            // with exactly one entry per bean, in order.
                            startActivity<WebActivity>("title" to beans.get(position).title,"url" to beans.get(position).jump_url)
                        }
                    })?.setCanLoop(true)

                }
            })
    }
    /**
     * Null until initView runs; the banner callback only reaches the banner through safe calls.
     */
    var mCb: ConvenientBanner<String>? = null
    /**
     * Does nothing; all loading happens in initView.
     */
    override fun lazyLoad() {

    }

    /**
     * Repeats the identity request each time the fragment is shown again after being hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            get_identity()
        }
    }

    override fun onResume() {
        super.onResume()
        // Requests again only while the overlay is showing; once it is GONE, resuming sends no
        // request.
        if (find<LinearLayout>(R.id.ll_shim).visibility == View.VISIBLE){
            get_identity()
        }
    }
    fun get_identity(){
        val params = HttpParams()
        // The request is tied to the current user through the token from AccountUtils.
        params.put("token", AccountUtils.getUserToken());
        OkGo.post<BaseResponse<BannerBean>>("https://api.example/index.php/Api/Index/get_identity")
            .tag(requireActivity())
            .params(params)
            .execute(object : JsonCallback<BaseResponse<BannerBean>>(requireActivity()) {
                override fun onSuccess(response: BaseResponse<BannerBean>?) {
                    // The overlay shows only when sex is "2" and is_identity is not "1". For
                    // example, sex "2" with is_identity "0" shows it, sex "2" with "1" hides it,
                    // and any other sex hides it whatever is_identity holds.
                    if (response!!.data!!.sex == "2"){
                        if (response.data!!.is_identity == "1"){
                            find<LinearLayout>(R.id.ll_shim).visibility = View.GONE
                        }else{
                            find<LinearLayout>(R.id.ll_shim).visibility = View.VISIBLE
                        }
                    }else{
                        find<LinearLayout>(R.id.ll_shim).visibility = View.GONE
                    }
                }
            })
    }
}
