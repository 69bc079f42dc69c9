/*
 * Supplies the profile-editing screen with its pick lists and submits the edited profile. The
 * weight, height, work and district lists are each fetched by a POST with empty parameters and
 * passed to their own view setters. getData posts parameters built by the caller and returns a
 * LoginBean. The calls are independent and asynchronous, so replies may reach the view in any
 * order, and none of these requests adds the user token itself.
 */
package com.dorromex.luoxiaoluo.mvp.presenter

import android.content.Context

import com.dorromex.luoxiaoluo.base.BasePresenter
import com.dorromex.luoxiaoluo.bean.DistriceBean
import com.dorromex.luoxiaoluo.bean.LoginBean
import com.dorromex.luoxiaoluo.bean.WorkBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.EditDataContract
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

class EditDataPresenter(context: Context) : BasePresenter<EditDataContract.View>(context), EditDataContract.Presenter{
    override fun getTz() {
        // The params object stays empty, so these list requests send no token or other fields.
        val params = HttpParams()
        OkGo.post<BaseResponse<List<String>>>("https://app-server.example/index.php/Api/Public/get_weight_list")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<List<String>>>(mContext,false){
                    // Weight options arrive as plain strings and are handed to setTz unchanged.
                    override fun onSuccess(s: BaseResponse<List<String>>?) {
                        if(mRootView==null || s==null) return
                        s.data?.let { mRootView?.setTz(it) }
                    }

                })
    }

    override fun getsg() {
        val params = HttpParams()
        OkGo.post<BaseResponse<List<String>>>("https://app-server.example/index.php/Api/Public/get_height_list")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<List<String>>>(mContext,false){
                    override fun onSuccess(s: BaseResponse<List<String>>?) {
                        if(mRootView==null || s==null) return
                        s.data?.let { mRootView?.setSg(it) }
                    }

                })
    }

    /**
     * Unlike the two string lists, work options are parsed into WorkBean objects.
     */
    override fun getWork() {
        val params = HttpParams()
        OkGo.post<BaseResponse<List<WorkBean>>>("https://app-server.example/index.php/Api/Public/get_work_list")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<List<WorkBean>>>(mContext,false){
                    override fun onSuccess(s: BaseResponse<List<WorkBean>>?) {
                        if(mRootView==null || s==null) return
                        s.data?.let { mRootView?.setWork(it) }
                    }

                })
    }

    /**
     * The caller builds params, so any token and profile fields must already be in it; the
     * presenter adds nothing before posting.
     */
    override fun getData(params: HttpParams) {
        OkGo.post<BaseResponse<LoginBean>>("https://app-server.example/index.php/Api/User/improve_info")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<LoginBean>>(mContext,false){
                    override fun onSuccess(success: BaseResponse<LoginBean>?) {
                        if(mRootView==null || success==null) return
                            // A null data field on success means setData is skipped and the view
                            // gets no callback at all.
                            success.data?.let { mRootView?.setData(it) }
                    }

                    override fun onError(response: Response<BaseResponse<LoginBean>>?) {
                        super.onError(response)
                        if(mRootView==null ) return
                        // Here the view's onError takes no message, unlike the verification
                        // presenter, and it runs only after the base callback has handled the
                        // error.
                        mRootView?.onError()
                    }
                })
    }

    /**
     * District entries are parsed as DistriceBean and sent to setDistrict as one whole list.
     */
    override fun get_district_code() {
        val params = HttpParams()
        OkGo.post<BaseResponse<List<DistriceBean>>>("https://app-server.example/index.php/Api/Region/get_district_code")
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<List<DistriceBean>>>(mContext,false){
                    override fun onSuccess(success: BaseResponse<List<DistriceBean>>?) {
                        if(mRootView==null || success==null) return
                        success.data?.let { mRootView?.setDistrict(it) }
                    }

                })
    }
}
