/*
 * Binds a Presenter to a View with a DynamicBean list setData, a UserInfoBean setUserInfo, and two
 * String callbacks named after addDynamicLike and delDynamicLike.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.dorromex.luoxiaoluo.bean.DynamicBean
import com.dorromex.luoxiaoluo.bean.UserInfoBean

interface dynamicContract {
    interface Presenter : IPresenter<View> {
        /**
         * Unlike the getData in UserDynamicContract, this one passes no id, only the page p.
         */
        fun getData(p: Int)
        /**
         * Takes a member_id and pairs with setUserInfo, which receives a UserInfoBean.
         */
        fun getUserInfo(member_id: String)
        fun addDynamicLike(did: String)
        fun delDynamicLike(did: String)
    }

    interface View : IBaseView {
        fun setData(info: List<DynamicBean>)
        fun setUserInfo(bean: UserInfoBean)
        fun addDynamicLike(info: String)
        fun delDynamicLike(info: String)
    }
}
