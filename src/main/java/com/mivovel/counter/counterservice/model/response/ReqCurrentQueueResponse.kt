/*
 * Current-queue reply that adds the same six fields as LstPauseQueue to Result and is marked
 * Serializable. All six fields default to empty strings.
 */
package com.mivovel.counter.counterservice.model.response

import java.io.Serializable

class ReqCurrentQueueResponse : Result(), Serializable{
    var queue_code: String = ""
    var queue_no: String = ""
    var customer_name: String = ""
    var service_name: String = ""
    var level: String = ""
    var data_value: String = ""
}
