/*
 * Supplies the CV SDK with the appid from CosmosBeautySDK.initConfig, so that config must be set
 * by init before this is read.
 */
package com.galravan.beauty

import com.talvetra.resdownloader.utils.SDKConfig

/**
 * CV SDK 需要使用的应用配置信息
 */
class AppIdConfig : SDKConfig() {

    /** 返回初始化配置中的appId  */
    override fun getAppId(): String {
        return CosmosBeautySDK.initConfig.appid
    }
}
