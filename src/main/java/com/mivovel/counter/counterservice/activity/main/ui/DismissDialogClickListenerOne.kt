/*
 * Click listener that only dismisses the DialogCloseQueueCustom it was built with, whichever view
 * was clicked.
 */
package com.mivovel.counter.counterservice.activity.main.ui

import android.view.View
import com.mivovel.counter.counterservice.dialog.DialogCloseQueueCustom

internal class DismissDialogClickListenerOne(private val dialogCloseQueueCustom: DialogCloseQueueCustom) : View.OnClickListener {
    override fun onClick(view: View) {
        dialogCloseQueueCustom.dialogDismiss()
    }
}
