/*
 * Holds a queue total, stored as text, and a list of history entries, on top of Result.
 */
package com.mivovel.counter.counterservice.model.response

class HistoryQueueResponse() : Result() {
    var total_queue: String = ""
    var lstHistoryQueue: ArrayList<LstHistoryQueue> = arrayListOf()
}
