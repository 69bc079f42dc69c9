/*
 * Filter that passes a string only when the assignable whitelist contains it.
 */
package com.mm.beauty.c

import com.mm.beauty.b.Filter

/**
 * 判断给定的值是否在白名单中, 白名单为空时返回 false
 */
class WhitelistFilter : Filter<String, Boolean> {

    var whitelist: List<String>? = null

    override fun test(value: String): Boolean {
        return whitelist?.contains(value) ?: false
    }
}
