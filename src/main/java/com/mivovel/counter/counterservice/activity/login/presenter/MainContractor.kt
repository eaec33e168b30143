/*
 * Declares the contract between the login screen, its presenter and its network layer. The
 * presenter receives user actions through Presenter, gets a Flowable of each server reply from
 * Interactor, and reports results, errors and progress back through View. Replies arrive as typed
 * response objects, except the language file, which comes back as raw text.
 */
package com.mivovel.counter.counterservice.activity.login.presenter

import com.mivovel.counter.counterservice.model.response.CheckInResponse
import com.mivovel.counter.counterservice.model.response.LangResponse
import com.mivovel.counter.counterservice.model.response.LoginResponse
import com.mivovel.counter.counterservice.model.response.LogoutResponse
import com.mivovel.counter.counterservice.model.response.ReqLanguageResponse

import io.reactivex.Flowable

interface MainContractor {
    /**
     * Callbacks the presenter makes on the screen. showErrorService9001 gets isLogout false when a
     * login is refused and true when a logout is refused.
     */
    interface View {
        fun showSuccessfully()
        fun showErrorService(text: String)
        fun showErrorService7001(text: String)
        fun showErrorService9001(text: String,isLogout: Boolean)
        fun showErrorMessage(message: String)
        fun showProgress()
        fun hideProgress()
        fun showFail(message: String)
        fun setLanguage(reqLanguageResponse: ReqLanguageResponse)
        fun setCheckIn(checkInResponse: CheckInResponse)
        fun showLanguageMaster()
        fun showJsonLanguage(jsonLanguageResponse: LangResponse)
        fun showJsonLanguageJson(keyLanguage:String,text: String)
        fun logout()
        fun changeLanguageDialog(language: String, language_code: String, index: Int)
        fun closeChangeLanguageDialog()
    }

    /**
     * Each method returns a Flowable of one request's reply. callJsonLanguageJson yields the file
     * at url as a plain String.
     */
    interface Interactor {
        fun callLoginService(
            login_name: String,
            password: String,
            board_token: String,
            fcm_token: String
        ): Flowable<LoginResponse>

        fun callLanguage(system_token: String): Flowable<ReqLanguageResponse>
        fun callCheckIn(
            userToken: String,
            counter_code: String,
            language_code: String
        ): Flowable<CheckInResponse>

        fun callJsonLanguage(): Flowable<LangResponse>
        fun callJsonLanguageJson(url: String): Flowable<String>

        fun callLogoutService(userToken: String, counter_code: String): Flowable<LogoutResponse>
    }

    /**
     * Entry points the screen calls. Each one starts one request, and its outcome, if any, reaches
     * the screen through View.
     */
    interface Presenter {
        fun clickLogin(login_name: String, password: String, board_token: String, fcm_token: String)
        fun reqLanguage(system_token: String)
        fun reqCheckIn(userToken: String,counter_code:String,language_code: String)
        fun callJsonLanguage()
        fun callJsonLanguageJson(keyLanguage:String,url: String)
        fun reqLogout(userToken: String, counter_code: String)
    }
}
