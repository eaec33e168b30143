/*
 * Adapts a Kotlin function to an RxJava Consumer, discarding whatever the function returns.
 */
package com.mivovel.counter.counterservice.activity.main.ui

import io.reactivex.functions.Consumer

internal class ConsumerFromFunction(private val function: (Any) -> Any) : Consumer<Any> {

    override fun accept(obj: Any) {
        function(obj)
    }
}
