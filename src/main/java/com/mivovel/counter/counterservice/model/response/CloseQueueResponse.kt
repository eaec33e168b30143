/*
 * Adds no members to Result, but is marked Serializable.
 */
package com.mivovel.counter.counterservice.model.response

import java.io.Serializable

class CloseQueueResponse : Result(), Serializable
