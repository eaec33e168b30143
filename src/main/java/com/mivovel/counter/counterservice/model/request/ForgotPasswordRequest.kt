package com.mivovel.counter.counterservice.model.request

/**
 * Body of CS_Counter/Auth/ForgotPassword: the e-mail the staff typed.
 */
class ForgotPasswordRequest(
    var email:String=""
) {
}
