package com.mivovel.counter.counterservice.model.request

/**
 * All three passwords are required, and this class never compares them.
 */
class ChangePasswordRequest(
    var current_password:String,
    var new_password:String,
    var confirm_password:String
) {
}
