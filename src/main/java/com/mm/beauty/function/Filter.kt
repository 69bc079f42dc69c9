package com.mm.beauty.function

/**
 * A yes/no (or any value) decision on an input; `check` is the same decision under the name the
 * render side uses.
 */
interface Filter<T, R> {
    fun test(value: T): R

    fun check(value: T): R = test(value)
}
