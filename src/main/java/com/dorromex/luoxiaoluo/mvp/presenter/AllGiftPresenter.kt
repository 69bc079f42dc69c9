/*
 * Requests the full gift list for one member, authenticated with the user's token, and hands the
 * list of UserInfo2Bean.GiftlistBean to the view. JsonCallback parses the body into a
 * BaseResponse, whose data field carries the list.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.UserInfo2Bean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.AllGiftContract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class AllGiftPresenter(context: Context) : BasePresenter<AllGiftContract.View>(context), AllGiftContract.Presenter {
    override fun getData(member_id: String) {
        val params = HttpParams()
        params.put("member_id", member_id)
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<MutableList<UserInfo2Bean.GiftlistBean>>>("https://api.example/index.php/Api/Public/get_all_gift_list")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<MutableList<UserInfo2Bean.GiftlistBean>>>(mContext) {
                    override fun onSuccess(success: BaseResponse<MutableList<UserInfo2Bean.GiftlistBean>>?) {
                        if (mRootView != null && success != null) {
                            // Only the data field is used here; null data, a null response or a
                            // null mRootView leaves the view untouched, while an empty list is
                            // still passed on.
                            success.data?.let {
                                mRootView?.setData(it)
                            }
                        }
                    }
                })
    }
}
