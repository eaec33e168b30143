/*
 * Holds a queue total, stored as text, and a list of per-prefix queue amounts, on top of Result.
 */
package com.mivovel.counter.counterservice.model.response

import java.io.Serializable

class AmountQueueByServiceResponse : Result(), Serializable {
    var total_queue: String = ""
    var lstAmtQueueService: ArrayList<LstAmtQueueService> = arrayListOf()
}
