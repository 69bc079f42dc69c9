/*
 * Declares an argument-free presenter load whose view counterpart takes a single
 * CertificationBean.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.dorromex.luoxiaoluo.bean.CertificationBean

interface CertificationContract  {

    interface Presenter : IPresenter<View> {
        fun getData()
    }

    interface View : IBaseView {
        fun setData(info : CertificationBean)
    }
}
