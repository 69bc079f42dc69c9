/*
 * Loads the album list for one member and hands it to the attached view. getData builds form
 * parameters from the member id and the stored user token and posts them through OkGo. On success
 * it passes the data payload to setData only when that payload is not null. This class adds no
 * error handling, so failures get only what JsonCallback does.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.PhotoAblunBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.PhotoAlbumContract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class PhotoAlbumPresenter(context: Context) : BasePresenter<PhotoAlbumContract.View>(context),PhotoAlbumContract.Presenter {


    override fun getData(member_id: String){
        val params =  HttpParams()
            params.put("member_id",member_id)
            params.put("token",AccountUtils.getUserToken())
        // The request is tagged with mContext, and mContext!! below throws a NullPointerException
        // if mContext is null when getData runs.
        OkGo.post<BaseResponse<PhotoAblunBean>>("https://api.example/index.php/Api/MemberAlbum/get_all_album_list")
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<PhotoAblunBean>>(mContext!!){
                override fun onSuccess(success : BaseResponse<PhotoAblunBean>?) {
                    if (mRootView != null && success!= null) {
                        success.data?.let { mRootView?.setData(it) }
                    }
                }
            })
    }
}
