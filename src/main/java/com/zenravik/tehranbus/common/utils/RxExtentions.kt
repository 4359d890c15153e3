/*
 * Rx helpers that hold back emissions for a minimum delay and map while dropping null results.
 */
package com.zenravik.tehranbus.common.utils

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import java.util.concurrent.TimeUnit

/**
 * The result waits for both the source value and the timer, so it arrives no sooner than the
 * delay.
 */
fun <T> Single<T>.zipWithDelay(delay: Long = 2000): Single<T> =
        this.zipWith(Single.timer(delay, TimeUnit.MILLISECONDS), BiFunction { t, _ -> t })

/**
 * The timer emits only once, so only the source's first item is paired and passed on, no sooner
 * than the delay.
 */
fun <T> Observable<T>.zipWithDelay(delay: Long = 2000): Observable<T> =
        this.zipWith(Observable.timer(delay, TimeUnit.MILLISECONDS), BiFunction { t, _ -> t })

/**
 * The body is called twice for each item that is kept: once in filter and once in map.
 */
fun <T, R : Any> Observable<T>.mapNotNull(body: (T) -> R?) = this.filter { body(it) != null }.map { body(it)!! }

fun <T, R : Any> Maybe<T>.mapNotNull(body: (T) -> R?) = this.filter { body(it) != null }.map { body(it)!! }
