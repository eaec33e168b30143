/*
 * Holds a single mutable text value, email_true, which starts out empty.
 */
package com.mivovel.counter.counterservice.services

@Suppress("PropertyName")
class ChildInputEmailSuccessPopup {
    var email_true: String = ""
}
