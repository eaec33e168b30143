// Stand-in for the Restring library (not served by any registry), with only the members this app calls.
package dev.b3nedikt.restring

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import java.util.Locale

/**
 * Keeps strings per locale, by resource entry name, and serves those of the current locale in
 * place of the app's string resources.
 */
object Restring {

    private val stringsByLocale = HashMap<Locale, MutableMap<String, CharSequence>>()

    var localeProvider: LocaleProvider = DefaultLocaleProvider

    /** The strings are kept in memory, so there is nothing to set up from the context. */
    @Suppress("UNUSED_PARAMETER")
    fun init(context: Context) {
    }

    /** Adds [strings] (entry name to text) to those kept for [locale]. */
    fun putStrings(locale: Locale, strings: Map<String, CharSequence>) {
        stringsByLocale.getOrPut(locale) { HashMap() }.putAll(strings)
    }

    /**
     * The text put under [key] for the current locale, else for its language alone, else null.
     */
    fun getString(key: String): CharSequence? {
        val locale = localeProvider.currentLocale
        return stringsByLocale[locale]?.get(key) ?: stringsByLocale[Locale(locale.language)]?.get(key)
    }

    /** A context whose resources answer string look-ups from the strings put here. */
    fun wrapContext(base: Context): Context = RestringContextWrapper(base)

    interface StringsLoader {
        fun getLocales(): List<Locale>
    }

    private object DefaultLocaleProvider : LocaleProvider {
        override var isInitial = true
            private set

        override var currentLocale: Locale = Locale.getDefault()
            set(value) {
                field = value
                isInitial = false
            }
    }

    private class RestringContextWrapper(base: Context) : ContextWrapper(base) {
        private val restringResources by lazy { RestringResources(base.resources) }

        override fun getResources(): Resources = restringResources
    }

    @Suppress("DEPRECATION")
    private class RestringResources(base: Resources) :
        Resources(base.assets, base.displayMetrics, base.configuration) {

        override fun getText(id: Int): CharSequence = restringText(id) ?: super.getText(id)

        override fun getString(id: Int): String = getText(id).toString()

        override fun getString(id: Int, vararg formatArgs: Any?): String =
            String.format(localeProvider.currentLocale, getString(id), *formatArgs)

        private fun restringText(id: Int): CharSequence? {
            val name = try {
                getResourceEntryName(id)
            } catch (e: NotFoundException) {
                return null
            }
            return Restring.getString(name)
        }
    }
}
