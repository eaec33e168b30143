/*
 * Collects preference key names and the socket ping interval in seconds. The keys are plain val
 * rather than const, so they are read through the object at runtime; only PING_SOCKET_SECONDS is a
 * compile-time constant.
 */
package com.mivovel.counter.counterservice.helper

object Constant {
    val PREF_CHECK = "PREF_CHECK"
    val PREF_BOARD_TOKEN = "PREF_BOARD_TOKEN"
    val PREF_TOKEN = "PREF_TOKEN"
    val PREF_SERVER = "PREF_SERVER"

    val PREF_JSONNEWORDER = "PREF_JSONNEWORDER"
    val PREF_JSONBOARDDETAIL = "PREF_JSONBOARDDETAIL"

    val PREF_PRINT = "PREF_PRINT"
    val PREF_ISCONNECTPRINT = "PREF_ISCONNECTPRINT"

    val PREF_LASTQUEUE = "PREF_LASTQUEUE"
    val PREF_PRINTER = "PREF_PRINTER"
    val PREF_IS_FIRST_BLANK = "PREF_IS_FIRST_BLANK"

    val PREF_JSONNEWDELIVERY = "PREF_JSONNEWDELIVERY"
    val PREF_LASTQUEUE_DELIVERY = "PREF_LASTQUEUE_DELIVERY"
    val PREF_IS_FIRST_BLANK_DELIVERY = "PREF_IS_FIRST_BLANK_DELIVERY"

    val PREF_IS_HAVE_QUEUE = "PREF_IS_HAVE_QUEUE"
    val PREF_IS_PAUSE_QUEUE = "PREF_IS_PAUSE_QUEUE"

    const val PING_SOCKET_SECONDS = 10L
}
