/*
 * Declares a presenter load keyed by one member id and a view callback that receives a list of
 * UserInfo2Bean.GiftlistBean entries.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.dorromex.luoxiaoluo.bean.UserInfo2Bean

interface AllGiftContract {
    interface Presenter : IPresenter<View> {
        fun getData(member_id : String)
    }

    interface View : IBaseView {
        fun setData(info : List<UserInfo2Bean.GiftlistBean>)
    }

}
