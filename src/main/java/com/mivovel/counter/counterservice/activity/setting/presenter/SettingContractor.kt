/*
 * Defines how the settings screen's layers talk to each other. The view calls Presenter methods,
 * the presenter subscribes to the Flowables the Interactor returns, and results come back as View
 * callbacks for progress, failure text and loaded data. Presenter methods return nothing, so the
 * View callbacks are the only way their results reach the screen.
 */
package com.mivovel.counter.counterservice.activity.setting.presenter

import com.mivovel.counter.counterservice.model.response.CounterDetailResponse
import com.mivovel.counter.counterservice.model.response.LogoutResponse
import com.mivovel.counter.counterservice.model.response.ReqLanguageResponse

import io.reactivex.Flowable

interface SettingContractor {
    interface View {
        fun showFail(message: String)
        fun showProgress()
        fun hideProgress()
        fun logout()
        fun showErrorMessage(message: String)
        fun showErrorService9006(text: String)
        fun showErrorService(text: String)
        fun showLanguageMaster()
        fun setCounterDetail(counterDetailResponse: CounterDetailResponse)
        fun setLanguage(reqLanguageResponse: ReqLanguageResponse)
        /**
         * Receives the chosen language's display name, its code and its position in the list.
         */
        fun changeLanguageDialog(language: String, language_code: String, index: Int)
        fun showSuccessfully()
        fun dialogDismiss()
        fun closeChangeLanguageDialog()
    }

    interface Presenter {
        fun reqLogout(userToken: String, counter_code: String)
        fun reqCounterDetail(userToken: String, counter_code: String, language_code: String)
        fun reqLanguage(system_token: String)
    }

    /**
     * Each call returns a Flowable, so work starts only when the presenter subscribes to it.
     */
    interface Interactor {
        fun callLogoutService(userToken: String, counter_code: String): Flowable<LogoutResponse>
        fun callCounterDetail(userToken: String, counter_code: String, language_code: String): Flowable<CounterDetailResponse>
        fun callLanguage(system_token: String): Flowable<ReqLanguageResponse>
    }
}
