/*
 * Shows a paged feed of posts in a RecyclerView and keeps it in step with a presenter that loads
 * pages, user info and like changes. initView wires refresh, load-more and item-child taps to
 * presenter calls, and the presenter answers through setData, setUserInfo, addDynamicLike and
 * delDynamicLike. The page number p is shared by every loader: refresh and a returned post reset
 * it to 1, load-more advances it, lazyLoad requests whatever it holds, and setData reads it to
 * choose between replacing and appending.
 */
package com.dorromex.luoxiaoluo.ui.fragment

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.adapter.DynamicAdapter
import com.dorromex.luoxiaoluo.base.BaseFragment
import com.dorromex.luoxiaoluo.bean.DynamicBean
import com.dorromex.luoxiaoluo.bean.UserInfoBean
import com.dorromex.luoxiaoluo.mvp.contract.dynamicContract
import com.dorromex.luoxiaoluo.mvp.presenter.DynamicPresenter
import com.dorromex.luoxiaoluo.ui.activity.OtherInfoActivity
import com.dorromex.luoxiaoluo.ui.activity.PlayVideoActivity
import com.dorromex.luoxiaoluo.ui.activity.PublicDynamicActivity
import com.dorromex.luoxiaoluo.ui.activity.ReleaseNewsActivity
import com.dorromex.luoxiaoluo.utils.PreferenceUtils
import com.dorromex.luoxiaoluo.widget.MyDialog
import kotlinx.android.synthetic.main.fragment_dynamic.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult

class DynamicFragment :BaseFragment(), dynamicContract.View {
    /**
     * Built on first use, so requireActivity() runs only once the fragment is attached, and
     * initView attaches the view before any request.
     */
    private val mPresenter:DynamicPresenter by lazy { DynamicPresenter(requireActivity() )}
    // Items waiting for a like or unlike reply, in the order the requests were sent.
    private val pendingAdd = mutableListOf<DynamicBean>()
    private val pendingDel = mutableListOf<DynamicBean>()

    private val adapter: DynamicAdapter by lazy {
        DynamicAdapter()
    }
    /**
     * Set on each head tap and passed on to OtherInfoActivity.
     */
    var userId = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_dynamic
    }

    override fun initView() {
        mPresenter.attachView(this)
        tv_send.onClick {
            startActivityForResult<ReleaseNewsActivity>(2)
        }
        // A long press posts a single picture; the result comes back under the same request code.
        tv_send.setOnLongClickListener { startActivityForResult<PublicDynamicActivity>(2); true }
        rv.layoutManager = LinearLayoutManager(requireActivity())
        rv.adapter = adapter
        swipeRfreshlayout.setOnRefreshListener {
            p = 1
            mPresenter.getData(p)
        }
        adapter?.setOnLoadMoreListener({
            // pages hold 10 items; fewer than that means the last page was reached
            if (mCurrentCounter < p * 10) {
                adapter?.loadMoreEnd()
            } else {
                p = p + 1
                mPresenter.getData(p)
            }
        }, rv)

        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_head){
                userId = adapter.data[position].member_id
                // The poster's sex string is compared with the stored sex preference as a string;
                // a different value opens the other user's page, a matching one asks the
                // presenter, whose reply setUserInfo shows as a dialog.
                if (adapter.data[position].sex != PreferenceUtils.getInt("sex").toString()){
                    startActivity<OtherInfoActivity>("userId" to userId,"sex" to adapter.data[position].sex)
                }else{
                    mPresenter.getUserInfo(adapter.data[position].member_id)
                }
            }else if (view.id == R.id.rl_video){
                // The first entry of img_url_arr is the played path, while img_url_arr_thumb goes
                // in as url.
                startActivity<PlayVideoActivity >("path" to adapter.data[position].img_url_arr[0],"url" to adapter.data[position].img_url_arr_thumb)
            }else if (view.id == R.id.tv_love){
                // The tapped item is queued so the like or unlike callback updates that item.
                if (adapter.data[position].is_zan == "1"){
                    pendingDel.add(adapter.data[position])
                    mPresenter.delDynamicLike(adapter.data[position].id)
                }else{
                    pendingAdd.add(adapter.data[position])
                    mPresenter.addDynamicLike(adapter.data[position].id)
                }
            }
        }

    }

    override fun lazyLoad() {
        // The spinner is shown here by hand because setData is where it is hidden again.
        swipeRfreshlayout.isRefreshing = true
        mPresenter.getData(p)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }


    override fun setData(info: List<DynamicBean>) {
        swipeRfreshlayout.isRefreshing = false
        adapter?.loadMoreComplete()
        // Page 1 means a first load or refresh, so the list is replaced; the empty view is set
        // only then, as an empty later page just appends nothing.
        if (p == 1) {
            adapter?.setNewData(info as List<DynamicBean>?)
            if (info.isEmpty()) {
                adapter?.setEmptyView(emptyView)
            }
        } else {
            adapter?.addData(info)
        }

        // Counts every item held, not just this page, for load-more to compare with p * 10.
        mCurrentCounter = adapter?.data!!.size
    }

    override fun setUserInfo(bean: UserInfoBean) {
        MyDialog(activity!!).showUserInfo2(bean)
    }

    override fun addDynamicLike(info:String) {
        if (pendingAdd.isEmpty()) return
        // Takes the oldest queued bean, matching replies to requests by order; a reply with
        // nothing queued is ignored.
        val bean = pendingAdd.removeAt(0)
        bean.is_zan = "1"
        // zan_num is a numeric string, so "4" becomes "5"; the bean is the object held in
        // adapter.data, so redrawing shows the change.
        bean.zan_num = (bean.zan_num.toInt() + 1).toString()
        adapter.notifyDataSetChanged()
    }

    override fun delDynamicLike(info: String) {
        if (pendingDel.isEmpty()) return
        val bean = pendingDel.removeAt(0)
        // Same as the like reply, counting down, so "3" becomes "2".
        bean.zan_num = (bean.zan_num.toInt() - 1).toString()
        bean.is_zan = "0"
        adapter.notifyDataSetChanged()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the tap and the long press use request code 2, so a post from either reloads page
        // 1.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            p = 1
            mPresenter.getData(p)
        }
    }

}
