/*
 * Lets the Restring library read and set the app locale by delegating both, and the initial flag,
 * to AppLocale, so there is only one locale value.
 */
package com.mivovel.counter.counterservice.helper

import dev.b3nedikt.app_locale.AppLocale
import dev.b3nedikt.restring.LocaleProvider
import java.util.Locale

object AppLocaleLocaleProvider : LocaleProvider {

    override var currentLocale: Locale
        get() = AppLocale.desiredLocale
        set(value) {
            AppLocale.desiredLocale = value
        }

    override val isInitial: Boolean
        get() = AppLocale.isInitial

}
