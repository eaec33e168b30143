/*
 * Mutable holder pairing a String code, empty by default, with a false flag.
 */
package com.mivovel.counter.counterservice.model.busmodel

class ServiceCodeModelBus {
    var service_code:String=""
    var child_flag:Boolean=false
}
