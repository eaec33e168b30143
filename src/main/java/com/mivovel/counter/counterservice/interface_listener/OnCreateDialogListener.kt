/*
 * Six parameterless, Unit-returning hooks; implementers choose order and bodies.
 */
package com.mivovel.counter.counterservice.interface_listener

interface OnCreateDialogListener {
    fun init()
    fun setView()
    fun setListener()
    fun setDialog()
    fun setDialogAnimate()
    fun dialogDismiss()
}
