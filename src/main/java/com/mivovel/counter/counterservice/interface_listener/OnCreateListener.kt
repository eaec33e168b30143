package com.mivovel.counter.counterservice.interface_listener

/**
 * Screens call these three in this order from onCreate.
 */
interface OnCreateListener {
    fun init()
    fun setView()
    fun setListener()
}
