/*
 * Combines a PesonBean load, the option-list loads also found in EditDataContract, and a save that
 * takes nine Strings and returns a String.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.dorromex.luoxiaoluo.bean.DistriceBean
import com.dorromex.luoxiaoluo.bean.PesonBean
import com.dorromex.luoxiaoluo.bean.WorkBean

interface MyInfoContract {
    interface Presenter : IPresenter<View> {
        fun getData()

        fun getTz()
        fun getsg()
        fun getWork()
        fun get_district_code()
        /**
         * Every field, including age and birthday, is a String, so the caller must turn numbers
         * and dates into text first.
         */
        fun save(
            nick_name: String,
            photo_path: String,
            age: String,
            birthday: String,
            make_friend: String,
            constellation: String,
            marriage: String,
            location: String,
            home_town: String
        )
    }

    interface View : IBaseView {
        fun setData(info: PesonBean)
        fun setTz(lists: List<String>)
        fun setWork(lists: List<WorkBean>)
        fun setSg(lists: List<String>)
        fun save(info: String)
        /**
         * Takes no argument and so carries no detail of which call it concerns.
         */
        fun onError()
        fun setDistrict(lists: List<DistriceBean>)
    }
}
