/*
 * Open base class that every response class here extends to get a mutable return code and message.
 */
package com.mivovel.counter.counterservice.model.response

open class Result {
	var return_code: String = ""
	var return_message: String = ""
}
