/*
 * Groups the SDK's shared constants as companion-object values inside nested interfaces: negative
 * client error codes used in AuthResult and logs, the authentication request path, and rotation
 * angles in degrees.
 */
package com.galravan.beauty

class Constants {

    /**
     * Codes run from -1001 to -1009. requestAuthentication produces NoNetError when offline, and
     * AuthDecodeError is the only code AuthStateDelegate logs unchanged.
     */
    interface ClientErrorCode {
        companion object {

            /** 下载美颜模型失败 */
            const val CVDownloadError = -1001

            /** 鉴权失败 */
            const val AuthError = -1002

            /** 鉴权数据解密失败 */
            const val AuthDecodeError = -1003

            /** 销毁线程异常 */
            const val DestroyThreadError = -1004

            /** 渲染错误 */
            const val RenderError = -1005

            /** 无网络 */
            const val NoNetError = -1006

            /** 已过期 */
            const val Expired = -1007

            /** 无美颜权限 */
            const val NoBeautyAuth = -1008

            /** 美颜等级不匹配 */
            const val LevelNotMatch = -1009
        }
    }

    interface NetAction {
        companion object {
            /**
             * 鉴权
             */
            const val Authentication = "/app/licence/get"
        }
    }


    interface RotationDegree {
        companion object {
            const val Degree0 = 0
            const val Degree90 = 90
            const val Degree180 = 180
            const val Degree270 = 270
        }
    }
}
