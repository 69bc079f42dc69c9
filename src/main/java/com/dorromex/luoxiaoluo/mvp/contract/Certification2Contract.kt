/*
 * Submits six String fields in one call. The view receives a String through setData, or a String
 * through onError.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter

interface Certification2Contract {
    interface Presenter : IPresenter<View> {
      /**
       * The picture arguments are Strings too, so images travel as text references rather than
       * byte data.
       */
      fun getData(true_name:String,
                  idcard:String,
                  idcard_front:String,
                  idcard_back:String,
                  self_pic:String,
                  head_pic:String)
    }

    interface View : IBaseView {
        fun setData(info: String)
        fun onError(info:String)
    }
}
