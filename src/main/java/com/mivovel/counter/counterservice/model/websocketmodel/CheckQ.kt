/*
 * Websocket message model saying whether a queue is present, tagged with its event command.
 */
package com.mivovel.counter.counterservice.model.websocketmodel

class CheckQ {
	var have_queue: Boolean = false
	var event_command: String = ""
}
