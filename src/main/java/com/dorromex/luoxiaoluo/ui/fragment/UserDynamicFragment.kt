/*
 * Shows one user's feed of dynamic posts in a paged list, loaded through a presenter and extended
 * by swipe-to-refresh and scroll-to-load-more. The page counter p drives both paths: refresh sets
 * it to 1, load-more increments it, and setData uses it to replace or append results. Tapping a
 * video opens a player. Tapping the like control sends a request and queues the item, and the
 * matching reply callback takes the oldest queued item and flips its like flag and count. The
 * presenter is attached in initView before any request and detached in onDestroy.
 */
package com.dorromex.luoxiaoluo.ui.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.adapter.DynamicAdapter
import com.dorromex.luoxiaoluo.base.BaseFragment
import com.dorromex.luoxiaoluo.bean.DynamicBean
import com.dorromex.luoxiaoluo.mvp.contract.UserDynamicContract
import com.dorromex.luoxiaoluo.mvp.presenter.UserDynamicPresenter
import com.dorromex.luoxiaoluo.ui.activity.PlayVideoActivity
import kotlinx.android.synthetic.main.fragment_user_dynamic.*
import org.jetbrains.anko.startActivity

class UserDynamicFragment : BaseFragment(), UserDynamicContract.View {
    // Items waiting for a like or unlike reply, in the order the requests were sent.
    private val pendingAdd = mutableListOf<DynamicBean>()
    private val pendingDel = mutableListOf<DynamicBean>()

    private val adapter by lazy {
        DynamicAdapter()
    }

    var userId = ""

    private val mPresenter by lazy { UserDynamicPresenter(requireActivity()) }

    override fun getLayoutId(): Int = R.layout.fragment_user_dynamic

    override fun initView() {
        mPresenter.attachView(this)
        // A missing "userId" argument makes initView throw before the list is set up.
        userId = arguments?.getString("userId") ?: throw NullPointerException()
        adapter.setType2("3")
        rv.layoutManager = LinearLayoutManager(requireActivity())
        rv.adapter = adapter

        swipeRfreshlayout.setOnRefreshListener {
            p = 1
            mPresenter.getData(userId, p)
        }

        adapter.setOnLoadMoreListener({
            // fewer items than full pages of 10 means there is nothing more to load
            if (mCurrentCounter < p * 10) {
                adapter.loadMoreEnd()
            } else {
                // For example, with p = 2 and 20 items loaded, 20 is not below 20, so page 3 is
                // requested; with 17 items, loading ends instead.
                p++
                mPresenter.getData(userId, p)
            }
        }, rv)

        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.rl_video) {
                // The first entry of img_url_arr is passed as the video path, so a video item
                // needs at least one entry there.
                requireActivity().startActivity<PlayVideoActivity>("path" to this.adapter.data[position].img_url_arr[0],
                        "url" to this.adapter.data[position].img_url_arr_thumb)
            } else if (view.id == R.id.tv_love) {
                // The tapped item is queued so the like or unlike callback updates that item.
                if (adapter.data[position].is_zan == "1") {
                    pendingDel.add(adapter.data[position])
                    mPresenter.delDynamicLike(adapter.data[position].id)
                } else {
                    pendingAdd.add(adapter.data[position])
                    mPresenter.addDynamicLike(adapter.data[position].id)
                }
            }
        }
    }

    override fun setData(info: List<DynamicBean>) {
        swipeRfreshlayout.isRefreshing = false
        adapter?.loadMoreComplete()
        // Page 1 (first load or refresh) replaces the whole list and shows emptyView for an empty
        // result; later pages are appended.
        if (p == 1) {
            adapter?.setNewData(info)
            if (info.isEmpty()) {
                adapter?.setEmptyView(emptyView)
            }
        } else {
            adapter?.addData(info)
        }
        // The total loaded count is what the load-more check compares against p * 10.
        mCurrentCounter = adapter.data.size
    }

    override fun lazyLoad() {
        mPresenter.getData(userId, p)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Updates the item whose like request this reply answers. zan_num is parsed as an Int, so "4"
     * becomes "5"; a non-numeric count throws NumberFormatException.
     */
    override fun addDynamicLike(info: String) {
        if (pendingAdd.isEmpty()) return
        // The oldest pending item is matched to this reply, so replies are taken to arrive in the
        // order the requests were sent.
        val bean = pendingAdd.removeAt(0)
        bean.is_zan = "1"
        bean.zan_num = (bean.zan_num.toInt() + 1).toString()
        adapter.notifyDataSetChanged()
    }

    override fun delDynamicLike(info: String) {
        if (pendingDel.isEmpty()) return
        val bean = pendingDel.removeAt(0)
        bean.is_zan = "0"
        // This mirrors addDynamicLike, so "5" becomes "4".
        bean.zan_num = (bean.zan_num.toInt() - 1).toString()
        adapter.notifyDataSetChanged()
    }
}
