/*
 * Language option as a data class. Every parameter has a default, so a no-argument constructor is
 * generated.
 */
package com.mivovel.counter.counterservice.model.response

data class LstLanguage(var language_code: String = "",
                       var language_name: String = "",
                       var order_no: Int = 0)
