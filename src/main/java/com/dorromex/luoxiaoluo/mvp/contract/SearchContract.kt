/*
 * Declares a Presenter and View pair built around a keyword, with the Presenter bound to this View
 * through IPresenter. getData takes the keyword and a page number and pairs with setData, which
 * takes a SearchBean list. follow, follow2, complaint and black each have a View method of the
 * same name that takes a String.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.dorromex.luoxiaoluo.bean.ComplaintBean
import com.dorromex.luoxiaoluo.bean.SearchBean
import com.dorromex.luoxiaoluo.bean.UserInfoBean

interface SearchContract {
    interface Presenter : IPresenter<View> {
        fun getData(keyword: String, p: Int)
        fun getUserInfo(member_id: String)
        fun get_complaint_type_list()
        fun complaint(member_id: String, content: String)
        fun follow(member_id: String, type: String)
        /**
         * Has the same parameters as follow, but its result goes to the separate View method
         * follow2 rather than to follow.
         */
        fun follow2(member_id: String, type: String)
        fun black(member_id: String, type: String)
    }

    interface View : IBaseView {
        fun setData(info: List<SearchBean>)
        fun setUserInfo(bean: UserInfoBean)
        fun get_complaint(bean: List<ComplaintBean>)
        fun follow(info: String)
        fun follow2(info: String)
        fun complaint(info: String)
        fun black(info: String)
    }
}
