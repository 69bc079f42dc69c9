/*
 * Covers several login calls that each take lat and lng as Strings: mobile plus sms_code through
 * getData, mobile plus pwd through account_login, and a wx_code through wechat_login. Each of
 * these hands the view a LoginBean through its own separately named callback.
 */
package com.dorromex.luoxiaoluo.mvp.contract

import com.dorromex.luoxiaoluo.base.IBaseView
import com.dorromex.luoxiaoluo.base.IPresenter
import com.dorromex.luoxiaoluo.bean.AgreementBean
import com.dorromex.luoxiaoluo.bean.LoginBean

interface LoginContract  {

    interface Presenter : IPresenter<View> {
        /**
         * Takes only the mobile number; its String result goes to setCode.
         */
        fun getCode(mobile : String)
        fun getData(mobile : String,sms_code : String,lat:String,lng:String)
        fun get_agreement_info()
        fun account_login(mobile : String,pwd : String,lat:String,lng:String)
        fun wechat_login(wx_code : String,lat:String,lng:String)
    }

    interface View : IBaseView {
        fun setData(info : LoginBean)
        fun setCode(info : String)
        fun setAgreementInfo(info : AgreementBean)
        fun account_login(info : LoginBean)
        fun wechat_login(info : LoginBean)
        /**
         * setDataError takes no argument, so it does not carry which login call it concerns.
         */
        fun setDataError()
    }
}
