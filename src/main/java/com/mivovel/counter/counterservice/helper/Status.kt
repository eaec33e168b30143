/*
 * Collects compile-time string and integer constants for the counter service: API paths, result
 * codes, amount types and HTTP header pieces. Being const vals, they are inlined at each use, so
 * changing a value requires recompiling the callers.
 */
package com.mivovel.counter.counterservice.helper

class Status {
    companion object {
        /**
         * Bare endpoint paths; the URL_ group below repeats the same literals after HEADER_URL
         * instead of referring to these, so a path change must be made in both places.
         */
        const val CHECK_IN = "Counter/CheckIn"
        const val ENABLE_COUNTER = "Counter/EnableCounter"
        const val LOGIN = "Auth/Login"
        const val LOGOUT = "Auth/Logout"
        const val FORGET_PASSWORD = "Auth/ForgotPassword"
        const val REQ_COUNTER = "Counter/ReqCounter"
        const val REQ_AMOUNT_QUEUE_BY_SERVICE = "Queue/ReqAmountQueueByService"
        const val CALL_QUEUE = "Queue/CallQueue"
        const val RECALL_QUEUE = "Queue/RecallQueue"
        const val REQ_CURRENT_QUEUE = "Queue/ReqCurrentQueue"
        const val SKIP_QUEUE = "Queue/SkipQueue"
        const val PAUSE_QUEUE = "Queue/PauseQueue"
        const val REQ_PAUSE_QUEUE = "Queue/ReqPauseQueue"
        const val CLOSE_QUEUE = "Queue/CloseQueue"
        const val REQ_REASON_PAUSE_QUEUE = "Queue/ReqReasonPauseQueue"
        const val REQ_FORWARD_QUEUE = "Queue/ReqForwardQueue"
        const val FORWARD_QUEUE = "Queue/ForwardQueue"
        const val CALL_FORWARD_QUEUE = "Queue/CallForwardQueue"
        const val REQ_TYPE_FORWARD_QUEUE = "Queue/ReqTypeForwardQueue"
        const val REQ_HISTORY_QUEUE = "Queue/ReqHistoryQueue"
        const val REQ_HISTORY_QUEUE_DETAIL = "Queue/ReqHistoryQueueDetail"


        /**
         * Language codes; GlobalVar.checkLanguage works with "zh" and "zh-Hant" instead, which are
         * not listed here.
         */
        const val EN = "en"
        const val TH = "th"
        const val call_queue = 101
        const val close_queue = 102
        /**
         * Result codes are kept as strings, so leading zeros such as those in "0000" are not lost.
         */
        const val success = "0000"
        /**
         * amount_type_totalq and TOTALQ hold the same text, so either one matches the same value.
         */
        const val amount_type_totalq = "totalq"
        const val amount_type_appointmentq = "appointmentq"
        const val CONFIRMQ = "confirmq"
        const val FORWARDQ = "forwardq"
        const val CHECKQ = "checkq"
        const val TOTALQ = "totalq"
        const val password = "password"
        const val login_name = "login_name"

        const val production = "V"
        const val demo = "U"

        /**
         * Each URL_ constant is this prefix plus a path, e.g. URL_LOGIN becomes
         * "CS_Counter/Auth/Login"; the result is relative, with no scheme or host.
         */
        const val HEADER_URL = "CS_Counter/"
        const val URL_CHECK_IN = HEADER_URL + "Counter/CheckIn"
        const val URL_LOGIN = HEADER_URL + "Auth/Login"
        const val URL_ENABLE_COUNTER = HEADER_URL + "Counter/EnableCounter"
        const val URL_LOGOUT = HEADER_URL + "Auth/Logout"
        const val URL_FORGET_PASSWORD = HEADER_URL + "Auth/ForgotPassword"
        const val URL_REQ_COUNTER = HEADER_URL + "Counter/ReqCounter"
        const val URL_REQ_AMOUNT_QUEUE_BY_SERVICE = HEADER_URL + "Queue/ReqAmountQueueByService"
        const val URL_CALL_QUEUE = HEADER_URL + "Queue/CallQueue"
        const val URL_RECALL_QUEUE = HEADER_URL + "Queue/RecallQueue"
        const val URL_REQ_CURRENT_QUEUE = HEADER_URL + "Queue/ReqCurrentQueue"
        const val URL_SKIP_QUEUE = HEADER_URL + "Queue/SkipQueue"
        const val URL_PAUSE_QUEUE = HEADER_URL + "Queue/PauseQueue"
        const val URL_REQ_PAUSE_QUEUE = HEADER_URL + "Queue/ReqPauseQueue"
        const val URL_CLOSE_QUEUE = HEADER_URL + "Queue/CloseQueue"
        const val URL_REQ_REASON_PAUSE_QUEUE = HEADER_URL + "Queue/ReqReasonPauseQueue"
        const val URL_REQ_FORWARD_QUEUE = HEADER_URL + "Queue/ReqForwardQueue"
        const val URL_FORWARD_QUEUE = HEADER_URL + "Queue/ForwardQueue"
        const val URL_CALL_FORWARD_QUEUE = HEADER_URL + "Queue/CallForwardQueue"
        const val URL_REQ_TYPE_FORWARD_QUEUE = HEADER_URL + "Queue/ReqTypeForwardQueue"
        const val URL_REQ_HISTORY_QUEUE = HEADER_URL + "Queue/ReqHistoryQueue"
        const val URL_REQ_HISTORY_QUEUE_DETAIL = HEADER_URL + "Queue/ReqHistoryQueueDetail"

        const val board_token = "board_token"
        /**
         * Unlike the token constants below, which are header names only, this string carries name
         * and value together in "Name: value" form.
         */
        const val header_content_type = "Content-Type: application/json; charset=UTF-8"
        const val queq_counter_staff_token = "X-QueQCounter-StaffToken"
        const val queq_portal_system_token = "X-QueqPortal-SystemToken"
        const val system_token = "SYSTEM_TOKEN_PLACEHOLDER"

        /**
         * Error result codes, also strings: the 9xxx values concern staff and email, the 7xxx
         * values counters, queues and passwords.
         */
        const val invalid_staff = "9001"
        const val invalid_counter = "7001"
        const val invalid_queue_forward = "7002"
        const val no_queue_transaction = "7003"
        const val invalid_email = "9002"
        const val current_password_incorrect = "7004"
        const val new_password_not_match = "7005"
        const val you_cannot_call_queue = "7006"
    }
}
