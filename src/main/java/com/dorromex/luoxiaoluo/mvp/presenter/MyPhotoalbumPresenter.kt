/*
 * Lists the user's album photos and adds new ones for a MyPhotoalbumContract view. getData posts
 * the token and the p value to get_album_list and hands the MyPhotoBean list to setData.
 * create_album posts an image reference and a type to create_photo and reports the server's info
 * message through creatAlbum. Only create_album tells the view about failures, via onError.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.MyPhotoBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.MyPhotoalbumContract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

class MyPhotoalbumPresenter(context: Context) : BasePresenter<MyPhotoalbumContract.View>(context), MyPhotoalbumContract.Presenter {

    /**
     * p goes out unchanged under the key p. The reply is parsed as a MutableList, so setData
     * receives a list it can modify.
     */
    override fun getData(p: Int) {
        val params = HttpParams()

        params.put("token", AccountUtils.getUserToken())
        params.put("p", p)

        OkGo.post<BaseResponse<MutableList<MyPhotoBean>>>("https://app.example/index.php/Api/MemberAlbum/get_album_list")
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<MutableList<MyPhotoBean>>>(mContext) {
                override fun onSuccess(basic: BaseResponse<MutableList<MyPhotoBean>>?) {
                    if (mRootView != null && basic != null) {
                        basic.data?.let {
                            mRootView?.setData(it)
                        }
                    }
                }
            })
    }

    /**
     * photo_album is sent under the img_url key and type is sent as given, both alongside the user
     * token.
     */
    override fun create_album(photo_album: String, type: String) {
        val params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        params.put("img_url", photo_album)
        params.put("type", type)

        OkGo.post<BaseResponse<Void>>("https://app.example/index.php/Api/MemberAlbum/create_photo")
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(basic: BaseResponse<Void>?) {
                    if (mRootView != null && basic != null) {
                        basic.info?.let {
                            mRootView?.creatAlbum(it)
                        }

                    }
                }

                // The inherited error handling runs first, then the view's onError is called
                // without any detail from response, so the view cannot tell one failure cause from
                // another.
                override fun onError(response: Response<BaseResponse<Void>>?) {
                    super.onError(response)
                    if (mRootView != null) {
                        mRootView?.onError()
                    }
                }
            })

    }

}
