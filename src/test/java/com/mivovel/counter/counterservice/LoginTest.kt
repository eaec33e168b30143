/*
 * Main path: logging in and checking in opens the call-queue screen, and the server records anna
 * at C01.
 */
package com.mivovel.counter.counterservice

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test

class LoginTest : AppTest() {

    @Test
    fun loginAndCheckInOpensCallQueueScreen() {
        val screen = checkIn()
        waitUntil("header") { screen.findViewById<TextView>(R.id.tv_counter_name).text.isNotEmpty() }
        assertEquals("anna", server.counterStaff("C01"))
    }
}
