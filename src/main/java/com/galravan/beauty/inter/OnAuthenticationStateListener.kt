package com.galravan.beauty.inter

import com.galravan.beauty.model.AuthResult

/**
 * Told the result of the licence check.
 */
interface OnAuthenticationStateListener {
    fun onResult(result: AuthResult)
}
