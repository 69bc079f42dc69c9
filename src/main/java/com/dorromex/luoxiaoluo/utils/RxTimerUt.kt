package com.dorromex.luoxiaoluo.utils

import android.os.Handler
import android.os.Looper
import android.widget.TextView
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/**
 * The "get code" button's countdown: counts count ticks of period seconds, starting at start after
 * initialDelay seconds, showing the seconds left ("59s"...) on the disabled view; at the end the view
 * gets its text back and is enabled again.
 */
object RxTimerUt {

    private val mainThread = Schedulers.from(Executor { Handler(Looper.getMainLooper()).post(it) })

    @JvmStatic
    fun countDown(start: Long, count: Long, initialDelay: Long, period: Long, view: TextView) {
        val text = view.text
        view.isEnabled = false
        Observable.intervalRange(start, count, initialDelay, period, TimeUnit.SECONDS)
                .observeOn(mainThread)
                .subscribe({ tick ->
                    view.text = "${count - (tick - start)}s"
                }, {
                    view.text = text
                    view.isEnabled = true
                }, {
                    view.text = text
                    view.isEnabled = true
                })
    }
}
