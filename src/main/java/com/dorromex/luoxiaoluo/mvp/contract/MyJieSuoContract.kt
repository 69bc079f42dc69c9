/*
 * Loads MyJieSuoBean lists by an Int and carries the same member actions and callbacks as
 * FindChildContract. It adds an argument-free getVisited request.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.dorromex.luoxiaoluo.bean.ComplaintBean
import com.dorromex.luoxiaoluo.bean.MyJieSuoBean
import com.dorromex.luoxiaoluo.bean.UserInfoBean

interface MyJieSuoContract {
    interface Presenter : IPresenter<View> {
        fun getData(p: Int)

        fun getUserInfo(member_id: String)

        fun follow(member_id: String, type: String)

        fun get_complaint_type_list()

        fun complaint(member_id: String, content: String)

        fun black(member_id: String, type: String)

        fun getVisited()

    }

    interface View : IBaseView {
        fun setData(info: List<MyJieSuoBean>)

        fun setUserInfo(bean: UserInfoBean)

        fun follow(info: String)

        fun black(info: String)

        fun get_complaint(bean: List<ComplaintBean>)

        fun complaint(info: String)

    }
}
