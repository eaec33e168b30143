/*
 * Defines the three roles of the counter-selection screen: the presenter drives the View, the
 * Interactor returns each server call as a Flowable, and the Presenter subscribes to those streams
 * and routes the replies to the View.
 */
package com.mivovel.counter.counterservice.activity.setting_select_counter.presenter

import com.mivovel.counter.counterservice.model.response.CheckInResponse
import com.mivovel.counter.counterservice.model.response.LstCounterModel
import com.mivovel.counter.counterservice.model.response.ReqCounterResponse

import io.reactivex.Flowable

interface Setting_SelectCounterContractor {
    interface View {
        fun setCounter(lstCounter: ArrayList<LstCounterModel>)
        fun setCheckIn(checkInResponse: CheckInResponse)
        fun showErrorMessage(message: String)
        fun showProgress()
        fun showProgressSelectCounter()
        fun showLanguageMaster()
        fun showSuccessfully()
        fun showFail(message: String)
        fun hideProgress()
        fun hideProgressSelectCounter()
        fun showErrorService9006(text: String)
        fun showErrorService(text : String)
        fun closeChangeLanguageDialog()


    }

    interface Interactor {
        /**
         * Both calls take the user token and language code; the check-in also needs the counter
         * code picked from the list this request returns.
         */
        fun callReqCounter(userToken : String,language_code : String) : Flowable<ReqCounterResponse>
        fun callCheckIn(userToken : String,counter_code : String,language_code : String) : Flowable<CheckInResponse>

    }

    interface Presenter {
        fun reqCounter(userToken : String,language_code : String)
        fun reqCheckIn(userToken : String,counter_code : String,language_code : String)
    }
}
