package com.mivovel.counter.counterservice.model.response

/**
 * A data class to hold the response from a login request.
 *
 * @property return_code The return code from the server.
 * @property return_message The message explaining the return code.
 * @property token The authentication token for the user.
 * @property incorrect_field Specifies which field was incorrect, if any.
 */
data class LoginResponse(
    var return_code: String = "",
    var return_message: String = "",
    var token: String = "",
    var incorrect_field: String = ""
)
