/*
 * Holds three mutable text values, each initialised to an empty string.
 */
package com.mivovel.counter.counterservice.services

@Suppress("PropertyName")
class ChildInputEmailFailPopup {
    var input_email_fail: String = ""
    var please_check_your_email: String = ""
    var ok: String = ""
}
