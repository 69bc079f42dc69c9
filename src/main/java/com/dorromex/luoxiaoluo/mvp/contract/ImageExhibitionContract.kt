/*
 * Three url-plus-HttpParams requests map to view callbacks. setData has two overloads, one taking
 * a String and one taking an ArrayList of ImageListBean, and setData3 takes a String.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.dorromex.luoxiaoluo.bean.ImageListBean
import com.lzy.okgo.model.HttpParams
import java.util.ArrayList

interface ImageExhibitionContract {
    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
        fun getData2(url: String, params: HttpParams)
        fun getData3(url: String, params: HttpParams)
    }

    interface View : IBaseView {
        fun setData(info: String)
        /**
         * Kotlin picks this overload only for an ArrayList<ImageListBean> argument; a String
         * argument goes to the other setData.
         */
        fun setData(info: ArrayList<ImageListBean>)
        fun setData3(info: String)
    }
}
