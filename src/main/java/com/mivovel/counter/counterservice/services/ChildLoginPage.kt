/*
 * Holds seven text values, all empty by default, and is Serializable with a version computed from
 * its shape.
 */
package com.mivovel.counter.counterservice.services

import java.io.Serializable

@Suppress("PropertyName")
class ChildLoginPage :Serializable {
    var counter_service: String = ""
    var counter: String = ""
    var title: String = ""
    var username: String = ""
    var password: String = ""
    var branch: String = ""
    var login: String = ""
}
