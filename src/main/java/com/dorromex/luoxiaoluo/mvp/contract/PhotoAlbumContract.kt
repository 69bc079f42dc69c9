/*
 * Binds a Presenter whose getData takes a member_id string to a View whose setData receives one
 * PhotoAblunBean, not a list.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.dorromex.luoxiaoluo.bean.PhotoAblunBean

interface PhotoAlbumContract {
    interface Presenter : IPresenter<View> {
        fun getData(member_id: String)
    }

    interface View : IBaseView {
        fun setData(info: PhotoAblunBean)
    }
}
