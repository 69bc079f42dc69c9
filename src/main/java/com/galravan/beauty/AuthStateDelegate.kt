/*
 * Wraps an optional authentication listener: each result is stored in CosmosBeautySDK.authResult,
 * then forwarded, and failures are logged with AuthDecodeError kept as is and any other failure
 * logged as AuthError.
 */
package com.galravan.beauty

import com.galravan.beauty.inter.OnAuthenticationStateListener
import com.galravan.beauty.model.AuthResult
import com.mm.beauty.logging.MMFileLogger

/**
 * 鉴权包装
 */
class AuthStateDelegate(private val listener: OnAuthenticationStateListener?) : OnAuthenticationStateListener {

    override fun onResult(result: AuthResult) {
        // Stored before forwarding, so a listener calling authorizationStatus() inside its
        // callback already sees this result.
        CosmosBeautySDK.authResult = result

        listener?.onResult(result)

        if (!result.isSucceed) {
            MMFileLogger.logError(MMFileLogger,
                if (result.code == Constants.ClientErrorCode.AuthDecodeError)
                    Constants.ClientErrorCode.AuthDecodeError
                else
                    Constants.ClientErrorCode.AuthError, result.msg
            )
        }
    }
}
