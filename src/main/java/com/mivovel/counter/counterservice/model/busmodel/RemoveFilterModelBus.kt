package com.mivovel.counter.counterservice.model.busmodel

class RemoveFilterModelBus {
    /**
     * Position of the filter chip whose delete icon was tapped.
     */
    var position:Int=-1
}
