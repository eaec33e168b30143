/*
 * Holds one mutable text value, amount_appointment_queue, initially empty.
 */
package com.mivovel.counter.counterservice.services

@Suppress("PropertyName")
class ChildAppointmentQueue {
    var amount_appointment_queue: String = ""
}
