// Stand-in for the Reword library (not served by any registry), with only the members this app calls.
package dev.b3nedikt.reword

import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import dev.b3nedikt.restring.Restring
import java.util.WeakHashMap

/**
 * Sets the texts of views again from the string resources they were inflated with.
 */
object Reword {

    private const val ANDROID_NS = "http://schemas.android.com/apk/res/android"

    /** The text and hint resource ids (0 for none) of each inflated TextView that has one. */
    private val resourceIds = WeakHashMap<TextView, IntArray>()

    /**
     * Gives every TextView in the tree under [view] the current locale's text for its resources,
     * or the resource's own text where Restring has none.
     */
    fun reword(view: View) {
        if (view is TextView) {
            resourceIds[view]?.let { apply(view, it, true) }
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) reword(view.getChildAt(i))
        }
    }

    internal fun remember(view: TextView, attrs: AttributeSet) {
        val ids = intArrayOf(
            attrs.getAttributeResourceValue(ANDROID_NS, "text", 0),
            attrs.getAttributeResourceValue(ANDROID_NS, "hint", 0))
        if (ids[0] == 0 && ids[1] == 0) return
        resourceIds[view] = ids
        apply(view, ids, false)
    }

    private fun apply(view: TextView, ids: IntArray, withFallback: Boolean) {
        if (ids[0] != 0) textFor(view, ids[0], withFallback)?.let { view.text = it }
        if (ids[1] != 0) textFor(view, ids[1], withFallback)?.let { view.hint = it }
    }

    private fun textFor(view: View, id: Int, withFallback: Boolean): CharSequence? {
        val resources = view.resources
        val text = Restring.getString(resources.getResourceEntryName(id))
        return if (text == null && withFallback) resources.getText(id) else text
    }
}
