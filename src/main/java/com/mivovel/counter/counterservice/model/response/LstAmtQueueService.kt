package com.mivovel.counter.counterservice.model.response

import java.io.Serializable

/**
 * The queue amount for a specific service.
 *
 * @property prefix The prefix for the queue. Defaults to an empty string.
 * @property amount_queue The amount of queues. Defaults to an empty string.
 * @property lstService A list of service names. Defaults to an empty list.
 */
class LstAmtQueueService : Serializable {
    /**
     * Must stay Serializable, because AmountQueueByServiceResponse is Serializable and holds these
     * in its list.
     */
    var prefix: String = ""
    var amount_queue: String = ""
    var lstService: ArrayList<String> = arrayListOf()
}
