/*
 * Holds four mutable text values, each starting as an empty string.
 */
package com.mivovel.counter.counterservice.services

@Suppress("PropertyName")
class ChildForgotPasswordPage {
    var forgot_password: String = ""
    var please_input_email: String = ""
    var email: String = ""
    var ok: String = ""
}
