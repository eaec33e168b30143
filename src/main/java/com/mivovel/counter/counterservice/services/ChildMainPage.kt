/*
 * Holds twenty-two mutable text values, each initialised to an empty string, so reading an unset
 * one yields empty text.
 */
package com.mivovel.counter.counterservice.services

/**
 * The suppression silences the naming lint for the snake_case properties, and renaming one changes
 * the name that any reflection-based mapping sees.
 */
@Suppress("PropertyName")
class ChildMainPage {
    var counter: String = ""
    var history: String = ""
    var alert: String = ""
    var log_out: String = ""
    var open: String = ""
    var pause: String = ""
    var all_queue: String = ""
    var appointment_queue: String = ""
    var transfer_queue: String = ""
    var pause_queue: String = ""
    var user_type: String = ""
    var phone: String = ""
    var recommended_service: String = ""
    var see_all: String = ""
    var recall_queue: String = ""
    var close_queue: String = ""
    var skip_queue: String = ""
    var rest_service: String = ""
    var please_call_queue: String = ""
    var call_queue: String = ""
    var unpause_queue: String = ""
    var no_queue: String = ""
}
