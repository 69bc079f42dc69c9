/*
 * Pairs a Presenter, bound to this View through IPresenter, with a View whose callbacks take a
 * mutable MyPhotoBean list, a String via creatAlbum, or nothing via onError.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.dorromex.luoxiaoluo.bean.MyPhotoBean

interface MyPhotoalbumContract {
    interface Presenter : IPresenter<View> {
        fun getData(p:Int)

        fun create_album(photo_album: String, type: String)
    }

    interface View : IBaseView {
        fun setData(info: MutableList<MyPhotoBean>)

        fun onError()

        fun creatAlbum(info: String)
    }
}
