/*
 * Holds a counter's name, staff, company and location, plus a list of service names, on top of
 * Result.
 */
package com.mivovel.counter.counterservice.model.response

import java.io.Serializable

class CounterDetailResponse : Result(), Serializable {
    var counter_name: String = ""
    var staff_name: String = ""
    var company_name: String = ""
    var counter_location_name: String = ""
    var lstService: ArrayList<String> = arrayListOf()
}
