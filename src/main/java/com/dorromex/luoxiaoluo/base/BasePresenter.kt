/*
 * Holds a presenter's view reference between attachView and detachView, along with the Context
 * given at construction. detachView drops the view and cancels OkGo requests tagged with that same
 * Context, so requests must use it as their tag to be cancelled.
 */
package com.dorromex.luoxiaoluo.base

import android.content.Context

import com.lzy.okgo.OkGo

/**
 * 基类Presenter
 */
open class BasePresenter<V : IBaseView>(context: Context) : IPresenter<V> {

    /**
     * 获取所继承的View
     *
     * @return 所继承的View
     */
    var mRootView: V? = null
        private set
    val mContext: Context = context

    /**
     * 绑定view
     *
     * @param mRootView
     */
    override fun attachView(mRootView: V) {
        this.mRootView = mRootView
    }

    /**
     * 解除绑定view
     */
    override fun detachView() {
        mRootView = null
        OkGo.getInstance().cancelTag(mContext)
    }


    /**
     * 判断是否与View建立关联
     *
     * @return 返回是否与View建立关联
     */
    private val isViewAttached: Boolean
        get() = mRootView != null


    /**
     * 发生没有关联的时候抛出异常
     */
    private class MvpViewNotAttachedException : RuntimeException("Please call IPresenter.attachView(IBaseView) before" + " requesting data to the IPresenter")


    /**
     * Call before passing results to mRootView; it throws MvpViewNotAttachedException before
     * attachView and after detachView.
     */
    fun checkViewAttached() {
        if (!isViewAttached) throw MvpViewNotAttachedException()
    }

}
