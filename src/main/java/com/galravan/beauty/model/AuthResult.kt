package com.galravan.beauty.model

/**
 * Result of the licence check: whether it passed, the code (see Constants.ClientErrorCode) and a
 * message.
 */
class AuthResult(val isSucceed: Boolean, val code: Int, val msg: String)
