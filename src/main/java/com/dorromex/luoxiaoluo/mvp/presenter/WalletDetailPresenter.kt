/*
 * Loads one list of wallet records, picking the endpoint from a numeric type and passing the
 * parsed list to the attached view. The current token and p go in as form parameters, and the list
 * is forwarded only when a view is attached and the reply has data.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.DetailBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.WalletDetailContract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class WalletDetailPresenter(context: Context) : BasePresenter<WalletDetailContract.View>(context), WalletDetailContract.Presenter {
    override fun getData(p: Int, type: Int) {
        val params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        // p is sent as given; this presenter keeps no count of it between calls.
        params.put("p", p)
        // Types 1 to 4 each select one list endpoint; for example, type 2 posts to the recharge
        // list and type 4 to the integral list.
        val url=when(type){
            1->"https://api.example/index.php/Api/User/get_withdraw_list"
            2->"https://api.example/index.php/Api/User/get_recharge_list"
            3->"https://api.example/index.php/Api/User/get_money_list"
            4->"https://api.example/index.php/Api/User/get_integral_list"
            else->""
        }
        OkGo.post<BaseResponse<List<DetailBean>>>(url)
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<List<DetailBean>>>(mContext) {
                override fun onSuccess(response: BaseResponse<List<DetailBean>>?) {
                    if (mRootView != null && response != null) {
                        // A reply without data leaves the view unchanged rather than clearing it.
                        response.data?.let {
                            mRootView?.setData(it)
                        }
                    }
                }
            })
    }


}
