package com.mivovel.counter.counterservice.model.request

/**
 * Each instance gets its own new empty lstQueueStatus list by default.
 */
class HistoryQueueRequest(
    var counter_code:String="",
    var language_code:String="",
    var lstQueueStatus:ArrayList<Int> = arrayListOf()) {
}
