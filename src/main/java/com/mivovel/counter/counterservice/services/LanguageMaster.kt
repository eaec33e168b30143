/*
 * Wraps an initially empty list of LstLang entries, and each entry is also Serializable.
 */
package com.mivovel.counter.counterservice.services

import java.io.Serializable
import java.util.ArrayList

@Suppress("PropertyName")
class LanguageMaster : Serializable {
    var lang: ArrayList<LstLang> = ArrayList()
}
