/*
 * Holds two text values, empty by default, and is Serializable for object streams.
 */
package com.mivovel.counter.counterservice.services

import java.io.Serializable

@Suppress("PropertyName")
class ChildSelectCounterPage :Serializable {
    var select_counter: String = ""
    var ok: String = ""
}
