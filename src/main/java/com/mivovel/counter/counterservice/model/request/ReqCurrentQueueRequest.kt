/*
 * Holds counter and language codes as private fields, so only this class can read them.
 */
package com.mivovel.counter.counterservice.model.request

class ReqCurrentQueueRequest(
    private var counter_code: String =  "",
    private var language_code: String =  "",

    )
