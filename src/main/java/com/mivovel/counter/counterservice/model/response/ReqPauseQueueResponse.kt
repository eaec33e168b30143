/*
 * Holds a paused-queue list alongside the inherited return code and message.
 */
package com.mivovel.counter.counterservice.model.response

import java.io.Serializable

class ReqPauseQueueResponse : Result(), Serializable {
  var lstPauseQueue: ArrayList<LstPauseQueue> = ArrayList()
}
