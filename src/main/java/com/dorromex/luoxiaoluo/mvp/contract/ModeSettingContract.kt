/*
 * Reads a PersonalInfoBean for the view and writes two values, is_voice and is_video, passed as
 * Strings. The result of that write comes back as a String.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.dorromex.luoxiaoluo.bean.PersonalInfoBean

interface ModeSettingContract {
    interface Presenter : IPresenter<View> {
        fun getData()
        fun edit_personal_info(is_voice: String, is_video: String)
    }

    interface View : IBaseView {
        fun setData(info: PersonalInfoBean)
        fun edit_personal_info(info: String)
    }
}
