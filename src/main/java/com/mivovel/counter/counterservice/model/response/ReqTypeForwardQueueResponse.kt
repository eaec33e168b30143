/*
 * Response carrying a service list and a forward-counter list, each starting empty, plus the
 * inherited status fields.
 */
package com.mivovel.counter.counterservice.model.response

import java.io.Serializable

class ReqTypeForwardQueueResponse : Result(), Serializable {
  var lstService: ArrayList<LstServiceModel> = ArrayList()
  var lstCounter: ArrayList<LstCounterForwardModel> = ArrayList()
}
