// Stand-in for the Restring library (not served by any registry), with only the members this app calls.
package dev.b3nedikt.restring

import java.util.Locale

/**
 * Where [Restring] reads the locale whose strings it serves.
 */
interface LocaleProvider {
    var currentLocale: Locale
    val isInitial: Boolean
}
