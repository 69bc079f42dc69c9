/*
 * Contract through which each level names its model files, reports its BeautyLevel value and
 * passes resolved paths to a BeautyRenderer.
 */
package com.mm.beauty.facemodel

import com.mm.beauty.d.BeautyRenderer

interface FaceModelSpec {

    //模型名称
    fun getModelNames(): Array<String>

    //启动等级,来自BeautyLevel
    fun getLevel(): Int

    //加载的模型文件路径
    fun loadModels(models: Array<String>?, mFaceDetectProcessor: BeautyRenderer)

    //是否支持动态加载
    fun isDynamic(): Boolean
}
