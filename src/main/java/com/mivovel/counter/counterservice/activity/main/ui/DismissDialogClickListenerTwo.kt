/*
 * Works the same way as DismissDialogClickListenerOne: any click dismisses the given
 * DialogCloseQueueCustom and does nothing else.
 */
package com.mivovel.counter.counterservice.activity.main.ui

import android.view.View
import com.mivovel.counter.counterservice.dialog.DialogCloseQueueCustom

internal class DismissDialogClickListenerTwo(private val dialogCloseQueueCustom: DialogCloseQueueCustom) : View.OnClickListener {
    override fun onClick(view: View) {
        dialogCloseQueueCustom.dialogDismiss()
    }
}
