/*
 * Shows a swipeable full-screen pager of photos that the starting screen passes in, opened at the
 * tapped photo, with a title that counts the current position. The photo list and start index come
 * from the intent in initView, which builds the pager adapter and keeps it in the adapter field. A
 * page-change listener keeps the title counter in step as the user swipes. The presenter is
 * attached while the activity is constructed and detached in onDestroy.
 */
package com.dorromex.luoxiaoluo.ui.activity

import androidx.viewpager.widget.ViewPager

import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.adapter.Adapter2Viewpager
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.bean.PhotoAblunBean
import com.dorromex.luoxiaoluo.mvp.contract.LookPhotoContract
import com.dorromex.luoxiaoluo.mvp.presenter.LookPhotoPresenter

import kotlinx.android.synthetic.main.activity_look_photo.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class LookPhotoActivity : BaseActivity(), LookPhotoContract.View {
    private val mPresenter by lazy { LookPhotoPresenter(this) }

    init {
        // Reading mPresenter here creates the lazy presenter during construction, so it is
        // attached before any lifecycle callback runs.
        mPresenter.attachView(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_look_photo
    }

    override fun initView() {
        iv_left.onClick { finish() }
        // Relies on the caller putting a serializable list of photo items under "bean"; the cast
        // is unchecked.
        val photo = intent.getSerializableExtra("bean") as List<PhotoAblunBean.ListBean>
        val index = intent.getIntExtra("index",0)
        // The index is zero-based, so opening on index 0 of 5 photos shows "1/5".
        tv_title.text = "${index+1}/${photo.size}"
        adapter = Adapter2Viewpager(this, photo, vp)
        vp.adapter = adapter
        // Set after the adapter is assigned so the pager can actually move to that page.
        vp.currentItem = index
        vp.addOnPageChangeListener(object:ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Swiping to position 2 of 5 shows "3/5".
                tv_title.text = "${position+1}/${photo.size}"
            }

        })
    }

    override fun initData() {
    }

    override fun start() {
    }

    override fun setData(info: String) {
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
    var adapter: Adapter2Viewpager? = null
}
