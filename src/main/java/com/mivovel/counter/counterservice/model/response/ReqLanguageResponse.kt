/*
 * Data class wrapping a language list; its equals, hashCode and copy use only lstLanguage, not the
 * inherited status fields.
 */
package com.mivovel.counter.counterservice.model.response

import java.io.Serializable

data class ReqLanguageResponse(
  var lstLanguage: ArrayList<LstLanguage> = ArrayList()
) : Result(), Serializable {
}
