package com.mivovel.counter.counterservice

/**
 * Holds the service endpoints; the values are vars, so they can be replaced at runtime.
 */
object BaseUrl {

    var BASE_URL = "https://api.service.example/"

    var BASE_URL_WSS = "wss://api.service.example/CS_CounterWS/params?board_token="

    var BASE_URL_MASTER = "https://portal.service.example/"

    var BASE_URL_JSON = "http://static.service.example/lang/cs/staff/"

    /**
     * Builds the counter websocket URL on BASE_URL_WSS. The arguments go into the query string
     * exactly as passed.
     */
    fun param(board_token: String, staff_token: String, counter_code: String, language_code: String): String {
        return "$BASE_URL_WSS$board_token&staff_token=$staff_token&counter_code=$counter_code&language_code=$language_code"
    }
    var versionName = "V"

}
