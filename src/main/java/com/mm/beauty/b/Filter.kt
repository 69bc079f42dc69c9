package com.mm.beauty.b

/**
 * The switches' filter type; the same type as [com.mm.beauty.function.Filter].
 */
typealias Filter<T, R> = com.mm.beauty.function.Filter<T, R>
