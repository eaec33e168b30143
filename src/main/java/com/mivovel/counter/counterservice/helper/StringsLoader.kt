/*
 * Supplies Restring with a fixed list of locales, built once per instance and returned unchanged
 * by getLocales.
 */
package com.mivovel.counter.counterservice.helper

import android.content.Context
import dev.b3nedikt.restring.Restring
import java.util.Locale

class StringsLoader(context: Context): Restring.StringsLoader {

    private val locales: List<Locale> =
        listOf(
            Locale("th"), // Thai
            Locale.ENGLISH, // English
            Locale.CHINESE, // Chinese
            Locale.forLanguageTag("zh-Hant"), // Chinese (Traditional)
            Locale.JAPANESE, // Japanese
            Locale("lo"), // Lao
            Locale("zh") // Chinese
        )

    override fun getLocales(): List<Locale> = locales
}
