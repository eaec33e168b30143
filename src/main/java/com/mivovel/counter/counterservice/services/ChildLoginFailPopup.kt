/*
 * Holds three mutable text values that all start out empty.
 */
package com.mivovel.counter.counterservice.services

@Suppress("PropertyName")
class ChildLoginFailPopup{
    var data_incorrect: String = ""
    var please_check_input_data: String = ""
    var ok: String = ""
}
