/*
 * Reason option made of a numeric id, its text and a fill_in_reason flag that defaults to false.
 */
package com.mivovel.counter.counterservice.model.response

class LstReason {
    var reason_id: Int = 0
    var reason: String = ""
    var fill_in_reason: Boolean = false
}
