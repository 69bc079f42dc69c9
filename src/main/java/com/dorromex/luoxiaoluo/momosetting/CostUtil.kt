package com.dorromex.luoxiaoluo.momosetting

import android.util.Log

/**
 * Measures how long a repeated step takes and logs the average every [logEvery] runs.
 */
class CostUtil(private val name: String, private val logEvery: Int = 100) {
    private var startNanos = 0L
    private var totalNanos = 0L
    private var count = 0

    fun start() {
        startNanos = System.nanoTime()
    }

    fun end() {
        if (startNanos == 0L) return
        totalNanos += System.nanoTime() - startNanos
        startNanos = 0L
        count++
        if (count >= logEvery) {
            Log.d("CostUtil", "$name average ${totalNanos / count / 1000} us over $count runs")
            totalNanos = 0L
            count = 0
        }
    }
}
