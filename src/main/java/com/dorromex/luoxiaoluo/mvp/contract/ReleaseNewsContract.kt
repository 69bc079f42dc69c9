/*
 * Follows the shape of PublicDynamicContract, except that getData also takes a Boolean and an
 * address string. The View again has a String setData and an onError.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter

interface ReleaseNewsContract {
    interface Presenter : IPresenter<View> {
        fun getData(content: String, img_url: String, bool: Boolean, address: String)
    }

    interface View : IBaseView {
        fun setData(info: String)

        fun onError()
    }
}
