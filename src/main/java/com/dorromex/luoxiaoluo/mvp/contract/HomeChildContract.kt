/*
 * Carries the same member-action set as FindChildContract. Its list request takes an Int p, an Int
 * type and two Strings, ing and lat, and fills the view with HomeChildBean items.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.dorromex.luoxiaoluo.bean.ComplaintBean
import com.dorromex.luoxiaoluo.bean.HomeChildBean
import com.dorromex.luoxiaoluo.bean.UserInfoBean

interface HomeChildContract {
    interface Presenter : IPresenter<View> {
        /**
         * ing and lat are both Strings, so any numeric value must be turned into text by the
         * caller.
         */
        fun getData(p: Int, type: Int, ing: String, lat: String)

        fun getUserInfo(member_id: String)

        fun follow(member_id: String, type: String)

        /**
         * Its result reaches the view through get_complaint, whose name differs from this
         * method's.
         */
        fun get_complaint_type_list()

        fun complaint(member_id: String, content: String)

        fun black(member_id: String, type: String)

    }

    interface View : IBaseView {
        fun setData(info: List<HomeChildBean>)

        fun setUserInfo(bean: UserInfoBean)

        fun follow(info: String)

        fun black(info: String)

        fun get_complaint(bean: List<ComplaintBean>)

        fun complaint(info: String)

    }
}
