/*
 * Defines shared locale constants, with the mutable top-level APP_LOCALES list holding only Thai.
 */
package com.mivovel.counter.counterservice.helper

import java.util.Locale

object Locales {
    val LOCALE_CHINESE_TAIWAN = Locale("zh","TW")
    val LOCALE_THAI = Locale("th")
}

var APP_LOCALES: List<Locale> = listOf(
    Locales.LOCALE_THAI
)
