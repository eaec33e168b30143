/*
 * Wraps a list of appointment queue entries, empty by default, on top of Result.
 */
package com.mivovel.counter.counterservice.model.response

import java.io.Serializable

class AppointmentQueueResponse : Result(), Serializable {
    var lstAppointmentQueue: ArrayList<LstAppointmentQueue> = arrayListOf()
}
