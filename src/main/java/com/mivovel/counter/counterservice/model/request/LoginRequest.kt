package com.mivovel.counter.counterservice.model.request

/**
 * As a data class, its equals, hashCode and toString cover all four fields, including password.
 */
data class LoginRequest(
    var login_name:String="",
    var password:String="",
    var board_token:String="",
    var fcm_token:String="") {

}
