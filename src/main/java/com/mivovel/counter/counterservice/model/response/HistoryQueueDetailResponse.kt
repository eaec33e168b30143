/*
 * Holds a queue number and its list of transactions, on top of Result.
 */
package com.mivovel.counter.counterservice.model.response

class HistoryQueueDetailResponse() : Result() {
    var queue_no: String = ""
    var lstQueueTransaction: ArrayList<LstQueueTransaction> = arrayListOf()
}
