/*
 * Mutable holder of one Int position, starting at -1 until set.
 */
package com.mivovel.counter.counterservice.model.busmodel

class SelectCounterModelBus {
    var selectposition:Int=-1
}
