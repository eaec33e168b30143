/*
 * Websocket message model for a queue confirmation, holding queue number text, reserve time and
 * event command as strings.
 */
package com.mivovel.counter.counterservice.model.websocketmodel

class ConfirmQ {
	var queue_no_text: String = ""
	var reserve_time: String = ""
	var event_command: String = ""
}
