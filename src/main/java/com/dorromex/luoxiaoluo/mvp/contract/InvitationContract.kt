/*
 * Declares one argument-free presenter load and a view callback that takes an InvitationBean;
 * IPresenter<View> ties the presenter to this View type.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.dorromex.luoxiaoluo.bean.InvitationBean

interface InvitationContract {
    interface Presenter : IPresenter<View> {
        //获取邀请页面信息
        fun getData()
    }

    interface View : IBaseView {
        //获取邀请页面信息
        fun setData(info: InvitationBean)
    }
}
