package com.dorromex.luoxiaoluo.base

/**
 * MVP中的父View
 */
interface IBaseView
