/*
 * Holds seven non-null text values, each defaulting to an empty string until assigned.
 */
package com.mivovel.counter.counterservice.services

@Suppress("PropertyName")
class ChildTutorialPage {
    var close: String = ""
    var title_tranfer_queue: String = ""
    var title_pause_queue: String = ""
    var button_call_queue: String = ""
    var call_queue: String = ""
    var pause_queue: String = ""
    var transfer_queue: String = ""
}
