/*
 * Singleton RxJava error consumer that prints the stack trace of each Throwable it receives.
 */
package com.mivovel.counter.counterservice.activity.main.ui

import io.reactivex.functions.Consumer

internal object ObservableSocketErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
