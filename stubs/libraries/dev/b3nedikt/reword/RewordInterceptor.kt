// Stand-in for the Reword library (not served by any registry), with only the members this app calls.
package dev.b3nedikt.reword

import android.widget.TextView
import dev.b3nedikt.viewpump.InflateResult
import dev.b3nedikt.viewpump.Interceptor

/**
 * For each inflated TextView, remembers the string resources of its android:text and
 * android:hint and shows the Restring text for them, where there is one.
 */
object RewordInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): InflateResult {
        val result = chain.proceed(chain.request())
        val view = result.view
        val attrs = result.attrs
        if (view is TextView && attrs != null) Reword.remember(view, attrs)
        return result
    }
}
