/*
 * Repeats the member-action set of FindChildContract over FansBean lists loaded by an Int
 * argument. It adds follow2, which takes the same member_id and type arguments as follow and has
 * its own view callback.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.dorromex.luoxiaoluo.bean.ComplaintBean
import com.dorromex.luoxiaoluo.bean.FansBean
import com.dorromex.luoxiaoluo.bean.UserInfoBean

interface MyFansContract {
    interface Presenter : IPresenter<View> {
        fun getData(p: Int)

        fun getUserInfo(member_id: String)

        fun follow(member_id: String, type: String)

        /**
         * Its result arrives through View.follow2, apart from follow, so the view can handle the
         * two calls differently.
         */
        fun follow2(member_id: String, type: String)

        fun get_complaint_type_list()

        fun complaint(member_id: String, content: String)

        fun black(member_id: String, type: String)

    }

    interface View : IBaseView {
        fun setData(info: List<FansBean>)

        fun setUserInfo(bean: UserInfoBean)

        fun follow(info: String)

        fun follow2(info: String)

        fun black(info: String)

        fun get_complaint(bean: List<ComplaintBean>)

        fun complaint(info: String)

    }
}
