/*
 * Shows the user's own posts as a paged list with pull-to-refresh, load-more, deleting, image and
 * video preview, and liking. MyDynamicPresenter fetches pages and sends delete and like requests,
 * then replies through the View callbacks. setData either replaces the list (page 1) or appends to
 * it, and records the loaded count that the load-more check compares against p. Like replies carry
 * no item, so taps queue the item and each reply updates the oldest queued item. A successful
 * delete or a successful publish resets p to 1 and reloads.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.adapter.DynamicAdapter
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.bean.DynamicBean
import com.dorromex.luoxiaoluo.mvp.contract.MyDynamicContract
import com.dorromex.luoxiaoluo.mvp.presenter.MyDynamicPresenter
import com.dorromex.luoxiaoluo.utils.DialogCallBack
import com.dorromex.luoxiaoluo.widget.MyDialog

import cc.shinichi.library.ImagePreview
import cc.shinichi.library.bean.ImageInfo

import kotlinx.android.synthetic.main.activity_my_dynamic.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

class MyDynamicActivity : BaseActivity(), MyDynamicContract.View {

    private val mPresenter: MyDynamicPresenter by lazy { MyDynamicPresenter(this) }

    /**
     * The first read of mPresenter here builds it lazily, so the view is attached while the
     * activity is being constructed, before any lifecycle callback can request data.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_my_dynamic
    }


    private val adapter: DynamicAdapter by lazy { DynamicAdapter() }
    // Items waiting for a like or unlike reply, in the order the requests were sent.
    private val pendingAdd = mutableListOf<DynamicBean>()
    private val pendingDel = mutableListOf<DynamicBean>()
    override fun initView() {
        tv_send.onClick {
            startActivityForResult<ReleaseNewsActivity>(2)
        }
        iv_left.onClick {
            finish()
        }
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        adapter.setType2("2")
    }


    override fun initData() {
        swipeRfreshlayout.setOnRefreshListener {
            p = 1
            mPresenter.getData(p)
        }

        adapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // This treats a page as 10 items: with p = 2 and 15 items loaded, 15 < 20 ends
            // loading; with exactly 20 items, page 3 is requested.
            if (mCurrentCounter < p * 10) {
                adapter?.loadMoreEnd()
            } else {
                p += 1
                mPresenter.getData(p)
            }
        }, rv)

        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {

                //删除
                R.id.tv_del -> {

                    // The position is captured when the item is tapped but only read on confirm,
                    // so it indexes whatever the list holds at that moment.
                    MyDialog(this@MyDynamicActivity).getDialogDate(object : DialogCallBack {
                        override fun onConfirm() {
                            mPresenter.del(this@MyDynamicActivity.adapter.data[position].id)
                        }
                    }, "提示", "是否删除动态？", "确定删除")
                }
                R.id.iv_con -> {

                    // Previews a single image, using the same URL as both original and thumbnail,
                    // and opens at index 0.
                    val imageInfo = ArrayList<ImageInfo>()
                    val imageInfo2 = ImageInfo()
                    imageInfo2.originUrl = this@MyDynamicActivity.adapter.data[position].img_url
                    imageInfo2.thumbnailUrl = this@MyDynamicActivity.adapter.data[position].img_url
                    imageInfo.add(imageInfo2)
                    ImagePreview.getInstance()
                        .setContext(this@MyDynamicActivity)
                        .setIndex(0)
                        .setImageInfoList(imageInfo)
                        .start()
                }
                R.id.rl_video -> {

                    // Only the first entry of img_url_arr is passed as the video path, and the
                    // thumbnail travels under the "url" extra.
                    val path = this@MyDynamicActivity.adapter.data[position].img_url_arr
                        .get(0)
                    startActivity<PlayVideoActivity>(
                        "path" to path,
                        "url" to this@MyDynamicActivity.adapter.data[position].img_url_arr_thumb
                    )
                }
                R.id.tv_love -> {

                    // The like callbacks carry no position, so the tapped item is queued for
                    // addDynamicLike and delDynamicLike to update.
                    if (this@MyDynamicActivity.adapter.data[position].is_zan == "1") {
                        pendingDel.add(this@MyDynamicActivity.adapter.data[position])
                        mPresenter.delDynamicLike(this@MyDynamicActivity.adapter.data[position].id)

                    } else {
                        pendingAdd.add(this@MyDynamicActivity.adapter.data[position])
                        mPresenter.addDynamicLike(this@MyDynamicActivity.adapter.data[position].id)
                    }

                }
            }
        }
    }

    override fun start() {
        // Shows the spinner before the first load; setData hides it again.
        swipeRfreshlayout.isRefreshing = true
        mPresenter.getData(p)
    }

    override fun setData(info: List<DynamicBean>) {
        swipeRfreshlayout.isRefreshing = false
        adapter?.loadMoreComplete()
        // Page 1 replaces the list, and later pages append to it. When page 1 is empty, the empty
        // view offers its own publish button and tv_send is hidden, so only one publish button is
        // visible at a time.
        if (p == 1) {
            adapter?.setNewData(info)
            if (info.isEmpty()) {
                adapter?.emptyView = emptyView
                (emptyView!!.findViewById<View>(R.id.tv_hint) as TextView).text = "暂无动态"
                (emptyView!!.findViewById<View>(R.id.iv_empty) as ImageView).setImageResource(R.mipmap.qsy_pic_zwnr)
                val tv_ok = emptyView!!.findViewById<View>(com.hyphenate.easeui.R.id.tv_ok) as TextView
                tv_ok.visibility = View.VISIBLE
                tv_ok.text = "发布动态"
                tv_send.visibility = View.GONE
                tv_ok.onClick {
                    // This uses the same request code as tv_send, so onActivityResult reloads page
                    // 1 after publishing from either button.
                    startActivityForResult<ReleaseNewsActivity>(2)
                }
            } else {
                tv_send.visibility = View.VISIBLE
            }
        } else {
            adapter?.addData(info)
        }

        // Holds the total number of loaded items, not this page's count, to match the p * 10
        // comparison in the load-more listener.
        mCurrentCounter = adapter?.getData()!!.size
    }


    /**
     * After a delete reply, the info text is shown and the list is reloaded from page 1 instead of
     * removing the row locally.
     */
    override fun del(info: String) {
        toast(info)
        p = 1
        mPresenter.getData(p)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {

                // A reload happens only when ReleaseNewsActivity returns RESULT_OK; a cancelled
                // publish leaves the list unchanged.
                2 -> {
                    p = 1
                    mPresenter.getData(p)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun addDynamicLike(info: String) {
        if (pendingAdd.isEmpty()) return
        // Replies are assumed to arrive in request order, so the oldest queued item is updated. A
        // reply with an empty queue is ignored. The count is stored as a string, so "4" becomes
        // "5".
        val bean = pendingAdd.removeAt(0)
        bean.zan_num = (bean.zan_num.toInt() + 1).toString()
        bean.is_zan = "1"
        // The whole list is refreshed because the bean's position is not kept.
        this.adapter.notifyDataSetChanged()
    }

    override fun delDynamicLike(info: String) {
        if (pendingDel.isEmpty()) return
        val bean = pendingDel.removeAt(0)
        bean.is_zan = "0"
        // Mirrors addDynamicLike: "5" becomes "4" and the item is marked as not liked.
        bean.zan_num = (bean.zan_num.toInt() - 1).toString()
        this.adapter.notifyDataSetChanged()
    }

}
