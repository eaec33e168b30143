/*
 * Websocket message model giving total and appointment queue counts, both zero until set, plus the
 * event command.
 */
package com.mivovel.counter.counterservice.model.websocketmodel

class TotalQ {
	var total_queue: Int = 0
	var appointment_queue: Int = 0
	var event_command: String = ""
}
