package com.mivovel.counter.counterservice.model.response

/**
 * A data class representing the language information.
 *
 * @property code The language code. Defaults to an empty string.
 * @property label The display name of the language. Defaults to an empty string.
 * @property version The language version. Defaults to an empty string.
 * @property link The link for the language. Defaults to an empty string.
 */
data class LangModel(
    var code: String = "",
    var label: String = "",
    var version: String = "",
    var link: String = ""
)
