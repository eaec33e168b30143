/*
 * Holds the forward-queue list from a response, with the inherited return code and message, and
 * supports Java serialization.
 */
package com.mivovel.counter.counterservice.model.response

import java.io.Serializable

class ReqForwardQueueResponse : Result(), Serializable {
  var lstForwardQueue: ArrayList<LstForwardQueue> = ArrayList()
}
