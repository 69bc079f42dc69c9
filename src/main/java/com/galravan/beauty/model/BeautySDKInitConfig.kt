/*
 * Immutable SDK settings, built only through Builder because the constructor is private. appid is
 * required, while the version fields, uid and model paths may be null; CosmosBeautySDK fills in
 * the version fields.
 */
package com.galravan.beauty.model

class BeautySDKInitConfig private constructor(
    /**
     * appid
     */
    val appid: String,
    /**
     * UserVersionCode
     */
    val userVersionCode: Int?,
    /**
     * userVersionName
     */
    val userVersionName: String?,
    /**
     * uid
     */
    val uid: String?,
    /**
     * 模型文件本地路径
     */
    val cvModelPath: MutableMap<String, String>?
) {

    /**
     * Returns true when no local model paths exist, which makes init prepare models through
     * CVCenter.
     */
    fun needCvCenter(): Boolean {
        return cvModelPath.isNullOrEmpty()
    }

    /**
     * Setters return the same Builder for chaining, and unset fields stay null. build stores the
     * cvModelPath map reference itself, so later changes to that map are visible in the built
     * config.
     */
    class Builder(
        val appid: String
    ) {
        private var userVersionCode: Int? = null
        private var userVersionName: String? = null
        private var uid: String? = null
        private var cvModelPath: MutableMap<String, String>? = null

        fun build(): BeautySDKInitConfig {
            return BeautySDKInitConfig(
                appid,
                userVersionCode,
                userVersionName,
                uid,
                cvModelPath
            )
        }

        fun setCvModelPath(cvModelPath: MutableMap<String, String>?): Builder {
            this.cvModelPath = cvModelPath
            return this
        }

        fun setUid(uid: String?): Builder {
            this.uid = uid
            return this
        }

        fun setUserVersionCode(userVersionCode: Int?): Builder {
            this.userVersionCode = userVersionCode
            return this
        }

        fun setUserVersionName(userVersionName: String?): Builder {
            this.userVersionName = userVersionName
            return this
        }
    }
}
