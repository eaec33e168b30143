package com.mivovel.counter.counterservice.helper

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

class GlobalService {

    /**
     * Hides the soft keyboard that the given view has open.
     */
    fun hiddenKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
