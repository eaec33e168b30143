/*
 * Wraps one shared preferences file in typed properties, each mapped to its own string key. Plain
 * values are read with a fallback default and written through apply, so the in-memory value
 * changes at once and the disk write happens in the background. Model objects are turned into JSON
 * with Gson on each write and parsed again on each read. Every read therefore yields a new object,
 * and edits to it are not saved until it is assigned back.
 */
package com.mivovel.counter.counterservice.helper

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.mivovel.counter.counterservice.model.response.CheckInResponse
import com.mivovel.counter.counterservice.model.response.LangResponse
import com.mivovel.counter.counterservice.model.response.LstLanguage
import com.mivovel.counter.counterservice.model.response.ReqLanguageResponse

class Prefs(context: Context) {
    private val SERVER = "server"
    private val PREFS_FILENAME = "com.example.myapp.prefs"
    /**
     * Mode 0 is MODE_PRIVATE.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_FILENAME, 0)

    /**
     * Reads true until something stores false, and again after clear() wipes the file.
     */
    var firstInstallApp: Boolean
        get() = prefs.getBoolean("FIRST_INSTALL_APP", true)
        set(value) = prefs.edit().putBoolean("FIRST_INSTALL_APP", value).apply()

    private val USER_TOKEN = "token"
    /**
     * Yields an empty string when no token is stored; assigning null removes the key, so the next
     * read is empty again.
     */
    var userToken: String?
        get() = prefs.getString(USER_TOKEN, "")
        set(value) = prefs.edit().putString(USER_TOKEN, value).apply()
    private val COUNTER_CODE = "counter_code"
    var counterCode: String?
        get() = prefs.getString(COUNTER_CODE, "")
        set(value) = prefs.edit().putString(COUNTER_CODE, value).apply()

    private val FONT_PATH = "font_path"
    /**
     * Falls back to a path under fonts/ when no font has been saved.
     */
    var fontPath: String?
        get() = prefs.getString(FONT_PATH, "fonts/RSU_Regular.ttf")
        set(value) = prefs.edit().putString(FONT_PATH, value).apply()

    private val QUEUE_CODE = "queue_code"
    var queue_code: String?
        get() = prefs.getString(QUEUE_CODE, "")
        set(value) = prefs.edit().putString(QUEUE_CODE, value).apply()

    private val BOARD_TOKEN = "board_token"
    var boardToken: String?
        get() = prefs.getString(BOARD_TOKEN, "")
        set(value) = prefs.edit().putString(BOARD_TOKEN, value).apply()

    private val LANGUAGE_MASTER = "language_master"
    /**
     * Defaults pair with the name below: code "en" and name "English" until a language is saved.
     */
    var language_master: String?
        get() = prefs.getString(LANGUAGE_MASTER, "en")
        set(value) = prefs.edit().putString(LANGUAGE_MASTER, value).apply()

    private val LANGUAGE_MASTER_NAME = "language_master_name"
    var language_master_name: String?
        get() = prefs.getString(LANGUAGE_MASTER_NAME, "English")
        set(value) = prefs.edit().putString(LANGUAGE_MASTER_NAME, value).apply()

    private val LOGIN_FLAG = "login_flag"
    var loginFlag: Boolean
        get() = prefs.getBoolean(LOGIN_FLAG, false)
        set(value) = prefs.edit().putBoolean(LOGIN_FLAG, value).apply()

    private val LOGOUT = "logout"
    var logout: Boolean
        get() = prefs.getBoolean(LOGOUT, false)
        set(value) = prefs.edit().putBoolean(LOGOUT, value).apply()

    private val LANGUAGE_LINK = "language_link"
    var languageLink: String?
        get() = prefs.getString(LANGUAGE_LINK, "")
        set(value) = prefs.edit().putString(LANGUAGE_LINK, value).apply()

    private val CURRENT_DATE = "current_date"
    var currentDate: String?
        get() = prefs.getString(CURRENT_DATE, "")
        set(value) = prefs.edit().putString(CURRENT_DATE, value).apply()

    private val VERSION = "version"
    var version: String?
        get() = prefs.getString(VERSION, "")
        set(value) = prefs.edit().putString(VERSION, value).apply()

    private val LANGUAGE_MASTER_JSON_ = "language_master_json"
    /**
     * When nothing is stored, Gson parses the empty string to null, so callers get null rather
     * than an empty object; stored text that is not valid JSON makes fromJson throw.
     */
    var languageMasterJson: ReqLanguageResponse?
        get() {
            return Gson().fromJson(prefs.getString(LANGUAGE_MASTER_JSON_, ""), ReqLanguageResponse::class.java)
        }
        set(value) = prefs.edit().putString(LANGUAGE_MASTER_JSON_, Gson().toJson(value)).apply()

    private val JSON_LANGUAGE_RESPONSE = "json_language_response"
    var jsonLanguageResponse: LangResponse?
        get() {
            return Gson().fromJson(prefs.getString(JSON_LANGUAGE_RESPONSE, ""), LangResponse::class.java)
        }
        set(value) = prefs.edit().putString(JSON_LANGUAGE_RESPONSE, Gson().toJson(value)).apply()

    private val LST_LANGUAGE = "lst_language"

    var lstLanguage: LstLanguage?
        get() {
            // Unlike the other JSON properties, an unset key falls back to a JSON object for
            // English, so this getter returns an entry instead of null.
            return Gson().fromJson(prefs.getString(LST_LANGUAGE,
                "        {\n            \"language_code\": \"en\",\n            \"language_name\": \"English\"\n        }"),
                LstLanguage::class.java)
        }
        set(value) = prefs.edit().putString(LST_LANGUAGE, Gson().toJson(value)).apply()

    private val LST_LANGUAGE_DEFAULT = "lst_language_default"
    var lstLanguageDefault: LstLanguage?
        get() {
            return Gson().fromJson(prefs.getString(LST_LANGUAGE_DEFAULT,
                "        {\n            \"language_code\": \"en\",\n            \"language_name\": \"English\"\n        }"),
                LstLanguage::class.java)
        }
        set(value) = prefs.edit().putString(LST_LANGUAGE_DEFAULT, Gson().toJson(value)).apply()

    private val CHECK_IN_RESPONSE = "check_in_response"
    var checkInResponse: CheckInResponse?
        get() {
            return Gson().fromJson(prefs.getString(CHECK_IN_RESPONSE, ""), CheckInResponse::class.java)
        }
        set(value) = prefs.edit().putString(CHECK_IN_RESPONSE, Gson().toJson(value)).apply()

    /**
     * Removes every key in the file at once, resetting all properties above to their defaults,
     * including firstInstallApp back to true.
     */
    fun clear() {
        prefs.edit().clear().apply()
    }
}
