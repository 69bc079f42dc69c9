/*
 * Groups three presenter calls whose view callbacks share their names or purpose. getData feeds a
 * PersonalInfoBean, get_level_list feeds a CallPriveBean list, and edit_personal_info feeds a
 * String.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.dorromex.luoxiaoluo.bean.CallPriveBean
import com.dorromex.luoxiaoluo.bean.PersonalInfoBean

interface CallPriceContract {
    interface Presenter : IPresenter<View> {
        fun getData()
        fun get_level_list(type: String)
        /**
         * Both prices are passed as Strings, not numbers, so the caller must turn numeric values
         * into text first.
         */
        fun edit_personal_info(voice_price: String, video_price: String)
    }

    interface View : IBaseView {
        fun setData(info: PersonalInfoBean)
        fun get_level_list(info: List<CallPriveBean>)
        fun edit_personal_info(info: String)
    }

}
