/*
 * Holds only a language code; as a data class, it compares by that value.
 */
package com.mivovel.counter.counterservice.model.request

data class ReqCounterRequest(
    var language_code: String ="",
)
