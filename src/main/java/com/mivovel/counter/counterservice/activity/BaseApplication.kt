/*
 * Sets up process-wide libraries once, when the application starts. It starts the Hawk store and
 * Firebase, then the Calligraphy default font read from Prefs, then the supported app locales.
 * Last come Restring, with its locale provider, and the ViewPump interceptor, so view text can be
 * swapped when views are inflated. Every step runs in onCreate after super.onCreate(), before any
 * activity is created.
 */
package com.mivovel.counter.counterservice.activity

import androidx.multidex.MultiDexApplication
import com.google.firebase.FirebaseApp
import com.orhanobut.hawk.Hawk
import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.helper.AppLocaleLocaleProvider
import com.mivovel.counter.counterservice.helper.Prefs
import dev.b3nedikt.app_locale.AppLocale
import dev.b3nedikt.restring.Restring
import dev.b3nedikt.reword.RewordInterceptor
import dev.b3nedikt.viewpump.ViewPump
import java.util.Locale
import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class BaseApplication : MultiDexApplication() {

    /**
     * Created lazily, so the first access is the fontPath read inside onCreate.
     */
    private val prefs by lazy { Prefs(this) }
    override fun onCreate() {
        super.onCreate()
        Hawk.init(this).build()

        FirebaseApp.initializeApp(this)


        CalligraphyConfig.initDefault(
            CalligraphyConfig.Builder()
                .setDefaultFontPath(prefs.fontPath)
                .setFontAttrId(R.attr.fontPath)
                .build())

        val locales = arrayOf<Locale>(Locale("th"),
            Locale.ENGLISH,
            Locale.CHINESE,
            Locale.forLanguageTag("zh-Hant"),
            Locale.JAPANESE,
            Locale("lo"),
            Locale("zh"))
        AppLocale.setSupportedLocales(locales.asList())

        Restring.init(this)
        Restring.localeProvider = AppLocaleLocaleProvider

        ViewPump.init(RewordInterceptor)
    }
}
