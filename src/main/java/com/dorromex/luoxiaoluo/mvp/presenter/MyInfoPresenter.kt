/*
 * Loads and saves the signed-in user's profile for a MyInfoContract view. Each method builds
 * HttpParams, posts once to a fixed endpoint through OkGo tagged with mContext, and parses the
 * reply in a JsonCallback. On success the callback forwards either the data payload or the
 * server's info message to the matching View method. Only the profile read and the save send the
 * user token; the weight, height, work and district lookups post an empty parameter set. The
 * methods share no state beyond mContext and mRootView, so they can be called in any order, and
 * their replies arrive in whatever order the server answers.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.DistriceBean
import com.dorromex.luoxiaoluo.bean.PesonBean
import com.dorromex.luoxiaoluo.bean.WorkBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.MyInfoContract
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

class MyInfoPresenter(context: Context) : BasePresenter<MyInfoContract.View>(context), MyInfoContract.Presenter {

    /**
     * Fetches the profile with only the token. setData is called only when the view is present and
     * both the response and its data are non-null; a missing payload leaves the view untouched
     * with no callback at all.
     */
    override fun getData() {

        var params = HttpParams()
        params.put("token", AccountUtils.getUserToken())

        OkGo.post<BaseResponse<PesonBean>>("https://app.example/index.php/Api/User/personal_data")
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<PesonBean>>(mContext) {
                override fun onSuccess(basic: BaseResponse<PesonBean>?) {
                    // mRootView is checked again inside the callback because the reply arrives
                    // after getData has returned, by which time mRootView may be null.
                    if (mRootView != null && basic != null) {

                        basic.data?.let {
                            mRootView?.setData(it)
                        }
                    }
                }
            })
    }

    /**
     * Posts no parameters to the get_weight_list endpoint and passes the returned strings to setTz
     * as received, including an empty list.
     */
    override fun getTz() {
        var params = HttpParams()

        OkGo.post<BaseResponse<List<String>>>("https://app.example/index.php/Api/Public/get_weight_list")
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<List<String>>>(mContext) {
                override fun onSuccess(basic: BaseResponse<List<String>>?) {
                    if (mRootView != null && basic != null) {

                        basic.data?.let {
                            mRootView?.setTz(it)
                        }

                    }
                }
            })
    }

    /**
     * Follows the same pattern as getTz against the get_height_list endpoint, delivering the
     * strings to setSg.
     */
    override fun getsg() {
        var params = HttpParams()

        OkGo.post<BaseResponse<List<String>>>("https://app.example/index.php/Api/Public/get_height_list")
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<List<String>>>(mContext) {
                override fun onSuccess(basic: BaseResponse<List<String>>?) {
                    if (mRootView != null && basic != null) {

                        basic.data?.let {
                            mRootView?.setSg(it)
                        }

                    }
                }
            })
    }

    /**
     * Loads WorkBean entries from get_work_list for setWork; no token is sent.
     */
    override fun getWork() {
        var params = HttpParams()

        OkGo.post<BaseResponse<List<WorkBean>>>("https://app.example/index.php/Api/Public/get_work_list")
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<List<WorkBean>>>(mContext) {
                override fun onSuccess(basic: BaseResponse<List<WorkBean>>?) {
                    if (mRootView != null && basic != null) {

                        basic.data?.let {
                            mRootView?.setWork(it)
                        }
                    }
                }
            })
    }

    /**
     * Requests the district code list with no parameters and forwards the DistriceBean list to
     * setDistrict.
     */
    override fun get_district_code() {
        var params = HttpParams()

        OkGo.post<BaseResponse<List<DistriceBean>>>("https://app.example/index.php/Api/Region/get_district_code")
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<List<DistriceBean>>>(mContext) {
                override fun onSuccess(basic: BaseResponse<List<DistriceBean>>?) {
                    if (mRootView != null && basic != null) {

                        basic.data?.let {
                            mRootView?.setDistrict(it)
                        }
                    }
                }
            })
    }

    /**
     * Arguments map to server keys by position, not by their own names: birthday is sent as
     * height, make_friend as work, constellation as slogan and location as weight. nick_name,
     * photo_path, age and home_town keep their own keys. Call sites and the View must keep to this
     * mapping when either side changes.
     */
    override fun save(nick_name: String, photo_path: String, age: String, birthday: String, make_friend: String, constellation: String, marriage: String, location: String, home_town: String) {

        var params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        params.put("nick_name", nick_name)
        params.put("photo_path", photo_path)
        params.put("age", age)
        params.put("height", birthday)
        params.put("work", make_friend)
        params.put("slogan", constellation)
        params.put("weight", location)
        params.put("home_town", home_town)

        OkGo.post<BaseResponse<Void>>("https://app.example/index.php/Api/User/edit_personal_data")
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                // The reply has no data payload (Void), so success is reported only through the
                // server's info message passed to View.save, and only when info is non-null.
                override fun onSuccess(basic: BaseResponse<Void>?) {
                    if (mRootView != null && basic != null) {

                        basic.info?.let {
                            mRootView?.save(it)
                        }
                    }
                }

                // super.onError runs first so the inherited handling happens before the view is
                // told. The view's onError receives no details of the failure.
                override fun onError(response: Response<BaseResponse<Void>>?) {
                    super.onError(response)
                    if (mRootView != null) {
                        mRootView?.onError()
                    }
                }
            })


    }
}
