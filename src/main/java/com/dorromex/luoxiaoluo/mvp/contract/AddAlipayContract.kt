/*
 * Pairs a presenter call that takes an Alipay account and name as Strings with a view callback
 * that receives one String result.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter

interface AddAlipayContract  {

    interface Presenter : IPresenter<View> {
        /**
         * Both values are passed as plain Strings.
         */
        fun getData(alipay_account: String, alipay_name: String)
    }

    interface View : IBaseView {
        fun setData(info : String)
    }
}
