/*
 * Binds a Presenter whose getData takes content and img_url strings to a View with a String
 * setData and an argument-free onError.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter

interface PublicDynamicContract {
    interface Presenter : IPresenter<View> {
        fun getData(content: String, img_url: String)
    }

    interface View : IBaseView {
        fun setData(info: String)

        fun onError()
    }
}
