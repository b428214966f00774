/*
 * Subscribes a Completable with a CompletableObserverEx configured by the block.
 */
package com.live.mepl.utils

import io.reactivex.Completable

fun Completable.subscribeEx(observer: CompletableObserverEx.() -> Unit) {
    val observerEx = CompletableObserverEx().apply(observer)
    subscribe(observerEx)
}
