/*
 * Declares a Presenter and View pair, with the Presenter bound to this View through IPresenter.
 * follow, complaint and black have View methods of the same name that take a String. getData,
 * getUserInfo, get_complaint_type_list and getVisited pair with setData, setUserInfo,
 * get_complaint and setVisited.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.dorromex.luoxiaoluo.bean.ComplaintBean
import com.dorromex.luoxiaoluo.bean.MyVisitor2Bean
import com.dorromex.luoxiaoluo.bean.MyVisitorBean
import com.dorromex.luoxiaoluo.bean.UserInfoBean

interface MyVisitorContract {
    interface Presenter : IPresenter<View> {
        /**
         * Takes both a page number and an integer type, and the matching setData takes a read-only
         * List rather than a mutable one.
         */
        fun getData(p: Int, type: Int)

        fun getUserInfo(member_id: String)
        fun get_complaint_type_list()
        fun complaint(member_id: String, content: String)
        fun follow(member_id: String, type: String)
        /**
         * Unlike the other calls, getVisited takes no member_id, and setVisited receives a single
         * MyVisitor2Bean rather than a list.
         */
        fun getVisited()
        fun black(member_id: String, type: String)
    }

    interface View : IBaseView {
        fun setData(info: List<MyVisitorBean>)

        fun setUserInfo(bean: UserInfoBean)

        fun get_complaint(bean: List<ComplaintBean>)
        fun follow(info: String)
        fun complaint(info: String)
        fun setVisited(bean: MyVisitor2Bean)
        fun black(info: String)
    }
}
