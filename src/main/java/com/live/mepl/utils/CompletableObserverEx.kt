/*
 * Adapts a CompletableObserver so that each callback can be replaced by a lambda, as subscribeEx
 * does when it applies its configuration block. Callbacks that are left unset log through Timber.
 */
package com.live.mepl.utils

import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import timber.log.Timber

class CompletableObserverEx : CompletableObserver {

    /**
     * The lambda setters take effect for any callback not yet delivered. subscribeEx runs them
     * before subscribing.
     */
    private var subscribe: (Disposable) -> Unit = {
        Timber.d("onSubscribe() called")
    }
    private var error: (Throwable) -> Unit = { e ->
        Timber.e("onError() called: ${e.javaClass.simpleName}: ${e.message}")
        e.printStackTrace()
    }
    private var complete: () -> Unit = { Timber.d("onComplete() called") }

    fun onSubscribe(subscribe: (Disposable) -> Unit) {
        this.subscribe = subscribe
    }

    override fun onSubscribe(disposable: Disposable) {
        subscribe.invoke(disposable)
    }

    fun onError(error: (Throwable) -> Unit) {
        this.error = error
    }

    override fun onError(error: Throwable) {
        this.error.invoke(error)
    }

    fun onComplete(complete: () -> Unit) {
        this.complete = complete
    }

    override fun onComplete() {
        complete.invoke()
    }

}
