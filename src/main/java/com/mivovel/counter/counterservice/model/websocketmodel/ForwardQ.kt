/*
 * Websocket message model for a queue moved between counters, with queue code, number text, source
 * and target counter names, and a reason.
 */
package com.mivovel.counter.counterservice.model.websocketmodel

class ForwardQ {
	var event_command: String = ""
	var queue_code: String = ""
	var queue_no_text: String = ""
	var from_counter_name: String = ""
	var to_counter_name: String = ""
	var reason: String = ""
}
