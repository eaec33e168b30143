/*
 * Singleton function that logs each Throwable at error level through Timber.
 */
package com.mivovel.counter.counterservice.activity.main.ui

import timber.log.Timber

internal object PingSocketErrorLogger : (Throwable) -> Unit {
    override fun invoke(t: Throwable) = Timber.e(t)
}
