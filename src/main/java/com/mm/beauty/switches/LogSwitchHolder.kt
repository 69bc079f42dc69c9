/*
 * Holds replaceable log-switch filters. They are volatile so a switch swapped on one thread is
 * seen by others. MMFile writes consult switchProvider.
 */
package com.mm.beauty.switches

import com.mm.beauty.function.Filter
import com.mm.beauty.c.LogSwitch

object LogSwitchHolder {
    /** 判断文件日志是否开启。 */
    @Volatile
    var switchProvider: Filter<Any?, Boolean> = LogSwitch()

    @Volatile
    var switchChecker: Filter<String, Boolean>? = null

    @Volatile
    var uploadSwitch: Filter<Any?, Boolean> = LogSwitch()
}
