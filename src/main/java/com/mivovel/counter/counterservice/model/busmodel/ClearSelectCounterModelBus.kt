/*
 * Mutable holder of one Boolean flag, false until set.
 */
package com.mivovel.counter.counterservice.model.busmodel

class ClearSelectCounterModelBus {
    var clear_flag:Boolean=false
}
