/*
 * Filter that ignores its input and returns a stored log flag, defaulting to true.
 */
package com.mm.beauty.c

import com.mm.beauty.b.Filter
import com.mm.beauty.hex.PrefsStore

/**
 * 日志开关, 默认开启
 */
class LogSwitch : Filter<Any?, Boolean> {

    var logEnabled = PrefsStore.getBoolean("key_log_state", true)

    override fun test(value: Any?): Boolean {
        return logEnabled
    }
}
