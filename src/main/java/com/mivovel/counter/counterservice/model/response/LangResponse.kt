package com.mivovel.counter.counterservice.model.response

/**
 * A data class that holds the response for a list of supported languages.
 *
 * @property lang The list of language models. Defaults to an empty list.
 */
data class LangResponse(
    var lang: ArrayList<LangModel> = arrayListOf()
)
