/*
 * Shows one of three lists from an InvitationBean in a single RecyclerView, choosing the list and
 * its adapter by the "type" argument. The caller must put both "bean" and "type" into the
 * arguments before the view is set up. The presenter is attached to this view in initView and
 * detached in onDestroy.
 */
package com.dorromex.luoxiaoluo.ui.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.adapter.InvitationChild2Adapter
import com.dorromex.luoxiaoluo.adapter.InvitationChild3Adapter
import com.dorromex.luoxiaoluo.adapter.InvitationChildAdapter
import com.dorromex.luoxiaoluo.base.BaseFragment
import com.dorromex.luoxiaoluo.bean.InvitationBean
import com.dorromex.luoxiaoluo.mvp.contract.InvitationChildContract
import com.dorromex.luoxiaoluo.mvp.presenter.InvitationChildPresenter

class InvitationChildFragment : BaseFragment(),InvitationChildContract.View {
    override fun getLayoutId(): Int =R.layout.fragment_invitation_child

    override fun lazyLoad() {

    }
    private  val mPresenter by lazy {
        InvitationChildPresenter(requireActivity())
    }
    /**
     * Each adapter is lazy, so only the one picked in initView is ever created.
     */
    private val adapter by lazy {
        InvitationChildAdapter()
    }
    private val adapter2 by lazy {
        InvitationChild2Adapter()
    }

    /*我邀请的好友*/
    private val adapter3 by lazy {
        InvitationChild3Adapter()
    }

    override fun initView() {
        mPresenter.attachView(this)
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager= LinearLayoutManager(requireActivity())

        // arguments!! throws if no bundle was set, and the cast throws if "bean" is missing or is
        // not an InvitationBean.
        val inviteList =arguments!!.getSerializable("bean") as InvitationBean
        val type=arguments!!.getInt("type")

        // Inflated without a parent and given to whichever adapter is used, but only when its list
        // is empty.
        val emptyView = View.inflate(requireActivity(), R.layout.empty_layout2, null)

        // Types 0, 1 and 2 map to earning_rank, invite_rank and my_invite. Any other value leaves
        // the RecyclerView with no adapter.
        when(type){
            0->{
                requireView().findViewById<RecyclerView>(R.id.rv).adapter=adapter
                adapter.setNewData(inviteList.earning_rank)
                if (inviteList.earning_rank.isEmpty()){
                    adapter.setEmptyView(emptyView)
                }
            }
            1->{
                requireView().findViewById<RecyclerView>(R.id.rv).adapter=adapter2
                adapter2.setNewData(inviteList.invite_rank)
                if (inviteList.invite_rank.isEmpty()){
                    adapter2.setEmptyView(emptyView)
                }
            }
            2->{
                requireView().findViewById<RecyclerView>(R.id.rv).adapter=adapter3
                adapter3.setNewData(inviteList.my_invite)
                if (inviteList.my_invite.isEmpty()){
                    adapter3.setEmptyView(emptyView)
                }
            }
        }


    }


    override fun setData(info: String) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the attachView call made in initView.
        mPresenter.detachView()
    }
}
