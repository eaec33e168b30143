/*
 * Reply that adds a counter list to Result. The list stays empty until it is filled.
 */
package com.mivovel.counter.counterservice.model.response

class ReqCounterResponse : Result(){
    var lstCounter: ArrayList<LstCounterModel> = ArrayList()

}
