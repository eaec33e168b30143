/*
 * Groups a version string with one nested holder per section, so the whole set of text values
 * travels as a single object tree.
 */
package com.mivovel.counter.counterservice.services

@Suppress("PropertyName")
class LanguageConfigFile {
    var version: String = ""
    /**
     * Every nested holder is constructed eagerly, so reading any section before assignment gives
     * empty strings instead of failing.
     */
    var login_page: ChildLoginPage = ChildLoginPage()
    var select_language_page: ChildSelectLanguagePage = ChildSelectLanguagePage()
    var login_fail_popup: ChildLoginFailPopup = ChildLoginFailPopup()
    var forgot_password_page: ChildForgotPasswordPage = ChildForgotPasswordPage()
    var input_email_fail_popup: ChildInputEmailFailPopup = ChildInputEmailFailPopup()
    var input_email_success_popup: ChildInputEmailSuccessPopup = ChildInputEmailSuccessPopup()
    var select_counter_page: ChildSelectCounterPage = ChildSelectCounterPage()
    var tutorial_page: ChildTutorialPage = ChildTutorialPage()
    var main_page: ChildMainPage = ChildMainPage()
    var appointment_queue: ChildAppointmentQueue = ChildAppointmentQueue()
}
