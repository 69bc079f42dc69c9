/*
 * Sends password and re_password as two Strings; the view receives one String result.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter

interface ModifyPwdContract {
    interface Presenter : IPresenter<View> {
        fun getData(password: String, re_password: String)
    }

    interface View : IBaseView {
        fun setData(info: String)
    }
}
