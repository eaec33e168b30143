package com.mivovel.counter.counterservice.model.response

import java.io.Serializable

/**
 * A single appointment queue entry.
 *
 * @property customer_name The name of the customer.
 * @property level The level of the queue.
 * @property data_value Additional data related to the queue.
 * @property service_name The name of the service for this appointment.
 * @property queue_no The queue number for the appointment.
 * @property reserve_time The reserve time of the appointment.
 */
class LstAppointmentQueue : Serializable {
    /**
     * Must stay Serializable, since AppointmentQueueResponse is Serializable and holds these
     * entries in its list; every field defaults to an empty string.
     */
    var customer_name: String = ""
    var level: String = ""
    var data_value: String = ""
    var service_name: String = ""
    var queue_no: String = ""
    var reserve_time: String = ""
}
