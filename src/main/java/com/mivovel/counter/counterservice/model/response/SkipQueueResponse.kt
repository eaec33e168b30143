/*
 * Response with no fields of its own beyond the inherited return code and message.
 */
package com.mivovel.counter.counterservice.model.response

import java.io.Serializable

class SkipQueueResponse : Result(), Serializable {
}
