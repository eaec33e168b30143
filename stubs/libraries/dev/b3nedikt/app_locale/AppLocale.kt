// Stand-in for the AppLocale library (not served by any registry), with only the members this app calls.
package dev.b3nedikt.app_locale

import java.util.Locale

/**
 * Holds the locale the user chose for the app and the locales it supports.
 */
object AppLocale {

    private val supported = ArrayList<Locale>()

    val supportedLocales: List<Locale>
        get() = supported

    fun setSupportedLocales(locales: List<Locale>) {
        supported.clear()
        supported.addAll(locales)
    }

    /** True until [desiredLocale] is first set. */
    var isInitial = true
        private set

    var desiredLocale: Locale = Locale.getDefault()
        set(value) {
            field = value
            isInitial = false
        }
}
