/*
 * Child service entry with a code, a name and a checkFlag that starts false.
 */
package com.mivovel.counter.counterservice.model.response

import java.io.Serializable

class LstChildServiceModel : Serializable {
    var service_code: String = ""
    var service_name: String = ""

    var checkFlag: Boolean = false

}
