/*
 * Holds counter, company, staff and open-flag details plus two queue counts, on top of Result.
 */
package com.mivovel.counter.counterservice.model.response

import java.io.Serializable

class CheckInResponse : Result(), Serializable {
    /**
     * Both counts are Int and start at zero, unlike the text totals in the other responses.
     */
    var amount_booking: Int = 0
    var amount_queue: Int = 0
    var open_close_flag: Boolean = false
    var counter_code: String = ""
    var counter_name: String = ""
    var company_name: String = ""
    var counter_location_name: String = ""
    var staff_name: String = ""
}
