/*
 * Describes one entry with four text fields, all empty until assigned.
 */
package com.mivovel.counter.counterservice.services

import java.io.Serializable

@Suppress("PropertyName")
class LstLang : Serializable {
    var code: String = ""
    var label: String = ""
    var version: String = ""
    var link: String = ""
}
