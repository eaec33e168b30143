/*
 * Carries a required language code; as a data class, it compares by value.
 */
package com.mivovel.counter.counterservice.model.request

data class ReqSuggestionServiceRequest(
        val language_code: String
)
