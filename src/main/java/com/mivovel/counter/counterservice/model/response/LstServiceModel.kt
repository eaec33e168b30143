/*
 * Serializable service entry that nests child entries. is_have_child and checkFlag start false.
 */
package com.mivovel.counter.counterservice.model.response

import java.io.Serializable

class LstServiceModel : Serializable {

    var service_code: String = ""
    var service_name: String = ""
    var is_have_child: Boolean = false

    var checkFlag: Boolean = false

    /**
     * The elements are Serializable too, so serializing a service also serializes its children.
     */
    var lstChildService: ArrayList<LstChildServiceModel> = ArrayList()

}
