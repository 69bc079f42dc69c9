/*
 * Fills a profile tab from a serialized user bean passed in the fragment arguments. initView
 * attaches the presenter, writes the slogan and a one-line summary of age, height, home town, job
 * and weight, then decides by sex whether the gift strip is shown. When it is shown, gifts fill a
 * horizontal list and the all-gifts link opens the full list for the same user id. onDestroy
 * detaches the presenter.
 */
package com.dorromex.luoxiaoluo.ui.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.adapter.UserInfoGiftAdapter
import com.dorromex.luoxiaoluo.base.BaseFragment
import com.dorromex.luoxiaoluo.bean.UserInfo2Bean
import com.dorromex.luoxiaoluo.mvp.contract.UserDataContract
import com.dorromex.luoxiaoluo.mvp.presenter.UserDataPresenter
import com.dorromex.luoxiaoluo.ui.activity.AllGiftActivity
import kotlinx.android.synthetic.main.fragment_user_data.*
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 资料
 */
class UserDataFragment : BaseFragment(), UserDataContract.View {
    private val adapterGift by lazy { UserInfoGiftAdapter() }
    private val mPresenter by lazy { UserDataPresenter(requireActivity()) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_data
    }

    override fun lazyLoad() {
    }

    override fun initView() {
        mPresenter.attachView(this)
        // Both arguments are read with !!, so the fragment needs an argument bundle holding a
        // "bean" of type UserInfo2Bean; a missing or differently typed bean throws here.
        val userInfo2Bean = arguments!!.getSerializable("bean") as UserInfo2Bean
        val userId = arguments!!.getString("userId")
        tv_slogan.text = userInfo2Bean.slogan
        // Fields are separated by four spaces; for example, age 25 and height 170 start the line
        // as "年龄 25    身高 170".
        val userInfo = "年龄 ${userInfo2Bean.age}    身高 ${userInfo2Bean.height}    城市 ${userInfo2Bean.home_town}    " +
                "职业 ${userInfo2Bean.work}    体重 ${userInfo2Bean.weight}"
        tv_data.text = userInfo

        // Only the value "2" shows the gift list and its header row; any other value, including an
        // empty one, hides both with GONE so they take no space.
        if (userInfo2Bean.sex == "2") {
            rv.isNestedScrollingEnabled = false
            val layoutManager = LinearLayoutManager(requireActivity())
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            rv.layoutManager = layoutManager
            rv.adapter = adapterGift
            adapterGift.setNewData(userInfo2Bean.gift_list)
            rv.visibility = View.VISIBLE
            ll_lw.visibility = View.VISIBLE
            tv_all_gift.onClick {
                AnkoInternals.internalStartActivity(requireActivity(), AllGiftActivity::class.java,
                        arrayOf("userId" to userId))
            }
        } else {
            rv.visibility = View.GONE
            ll_lw.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun setData(info: String) {
    }
}
