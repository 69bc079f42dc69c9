/*
 * Shows a member's photo wall as a three-column grid and opens photo viewers when cells are
 * tapped. initView attaches the presenter, reads the member id from the "userId" argument and asks
 * the presenter for data. The presenter answers through setData, which replaces the grid contents.
 * An unlock-photo event bus message triggers the same fetch again, and onDestroy detaches the
 * presenter.
 */
package com.dorromex.luoxiaoluo.ui.fragment

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.adapter.UserInfoAdapter
import com.dorromex.luoxiaoluo.base.BaseFragment
import com.dorromex.luoxiaoluo.bean.PhotoAblunBean
import com.dorromex.luoxiaoluo.mvp.contract.PhotoAlbumContract
import com.dorromex.luoxiaoluo.mvp.presenter.PhotoAlbumPresenter
import com.dorromex.luoxiaoluo.ui.activity.ImageSeeActivity
import com.dorromex.luoxiaoluo.ui.activity.LookPhotoActivity
import com.dorromex.luoxiaoluo.utils.eventBus.MessageEvent
import kotlinx.android.synthetic.main.fragment_photo_album.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

/**
 * 照片墙
 */
class PhotoAlbumFragment : BaseFragment(), PhotoAlbumContract.View {
    /**
     * Created on first use in initView, so both click listeners and setData work on this one
     * adapter and its current data list.
     */
    private val adapter by lazy {
        UserInfoAdapter()
    }
    var member_id = ""
    private val mPresenter by lazy { PhotoAlbumPresenter(requireActivity()) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_photo_album
    }

    override fun lazyLoad() {
    }

    override fun initView() {
        mPresenter.attachView(this)
        // A missing argument bundle or "userId" entry throws here, before the grid is set up or
        // any request is made.
        member_id = arguments?.getString("userId") ?: throw NullPointerException()
        rv2.isNestedScrollingEnabled = false
        rv2.layoutManager = GridLayoutManager(requireActivity(), 3)
        rv2.adapter = adapter
        rv2.isNestedScrollingEnabled = true
        // The viewer gets the whole loaded list plus the tapped position; for example, tapping the
        // fourth cell passes index 3 with every item.
        adapter.setOnItemClickListener { _, _, position ->
            AnkoInternals.internalStartActivity(requireActivity(), LookPhotoActivity::class.java,
                    arrayOf("member_id" to member_id, "index" to position, "bean" to adapter.data))
        }
        // The label of a burn-after-reading photo opens that photo alone in its own viewer.
        adapter.setOnItemChildClickListener { _, _, position ->
            AnkoInternals.internalStartActivity(requireActivity(), ImageSeeActivity::class.java, arrayOf("record_id" to adapter.data[position].id,
                    "is_item" to adapter.data[position].is_unlock, "iamge_url" to adapter.data[position].img_url))
        }
        mPresenter.getData(member_id)
    }

    override fun setData(bean: PhotoAblunBean) {
        adapter.setNewData(bean.list)
        // The empty layout is only attached when the reply has no items, so the grid shows it
        // instead of a blank area.
        if (bean.list.isEmpty()) {
            val emptyView = View.inflate(requireActivity(), R.layout.empty_layout2, null)
            adapter.setEmptyView(emptyView)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun useEventBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //在ui线程执行
    fun onEvent(messageEvent: MessageEvent) {
        // Only the unlock-photo message reloads, using the same member id, so the new lock state
        // arrives through setData.
        if (messageEvent.getMesage() == "解锁照片") {
            mPresenter.getData(member_id)
            adapter.notifyDataSetChanged()
        }
    }
}
