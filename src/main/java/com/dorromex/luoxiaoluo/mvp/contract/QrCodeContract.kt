/*
 * Binds a Presenter with an argument-free getData to a View whose setData receives one
 * InviteCodeBean.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.dorromex.luoxiaoluo.bean.InviteCodeBean

interface QrCodeContract {
    interface Presenter : IPresenter<View> {
        fun getData()
    }

    interface View : IBaseView {
        fun setData(info: InviteCodeBean)
    }
}
