/*
 * Holds a list of pause reasons alongside the inherited return code and message.
 */
package com.mivovel.counter.counterservice.model.response

import java.io.Serializable

class ReqReasonPauseQueueResponse : Result(), Serializable {
  var lstReason: ArrayList<LstReason> = ArrayList()
}
