/*
 * Loads the guidance list with a single POST and hands the parsed NewbieBean items to the view's
 * setData, skipping the call when the view, the response or its data is null.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.NewbieBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.NewbieGuideContract
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class NewbieGuidePresenter(context: Context) : BasePresenter<NewbieGuideContract.View>(context),
        NewbieGuideContract.Presenter {
    override fun getData() {
        // The form is sent empty: unlike the other presenters, no token is added here.
        val params = HttpParams()
        OkGo.post<BaseResponse<List<NewbieBean>>>("https://app-server.example/index.php/Api/Public/get_guidance_list")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<List<NewbieBean>>>(mContext) {
                    override fun onSuccess(success: BaseResponse<List<NewbieBean>>?) {
                        if (mRootView != null && success != null) {
                            success.data?.let {
                                // A non-null empty list still reaches setData, so the view must
                                // handle zero items.
                                mRootView?.setData(it)
                            }
                        }
                    }
                })
    }

}
