package com.dorromex.luoxiaoluo.base

/**
 * MVP中的父Presenter
 */
interface IPresenter<V : IBaseView> {

    /**
     * View 初始化
     *
     * @param mRootView
     */
    fun attachView(mRootView: V)

    /**
     * 释放资源
     */
    fun detachView()
}
