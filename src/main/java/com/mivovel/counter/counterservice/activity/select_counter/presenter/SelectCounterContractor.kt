/*
 * Sets the contract for the counter-selection screen. The presenter takes the screen's requests,
 * gets a Flowable of the server reply from the interactor, and reports back through the view's
 * callbacks. Progress calls bracket each request, and the outcome arrives as counter data, a
 * check-in reply or a message.
 */
package com.mivovel.counter.counterservice.activity.select_counter.presenter

import com.mivovel.counter.counterservice.model.response.CheckInResponse
import com.mivovel.counter.counterservice.model.response.LstCounterModel
import com.mivovel.counter.counterservice.model.response.ReqCounterResponse

import io.reactivex.Flowable

import java.util.ArrayList

interface SelectCounterContractor {
    interface View {
        fun showSuccessfully()
        fun showErrorMessage(message: String)
        fun showFail(message: String)

        fun setCounter(lstCounter: ArrayList<LstCounterModel>)
        fun setCheckIn(checkInResponse: CheckInResponse)
        fun showLanguageMaster()
        fun closeChangeLanguageDialog()

        /**
         * The separate error hooks let the view react to specific server statuses, and the
         * presenter sends an invalid-counter reply to showErrorService7001.
         */
        fun showErrorService7001(text: String)
        fun showErrorService9006(text: String)
        fun showErrorService(text: String)

        fun showProgress()
        fun hideProgress()
    }

    interface Presenter {
        fun reqCounter(userToken: String, language_code: String)
        fun reqCheckIn(userToken: String, counter_code: String, language_code: String)
    }

    interface Interactor {
        fun callReqCounter(userToken: String, language_code: String): Flowable<ReqCounterResponse>
        fun callCheckIn(userToken: String, counter_code: String, language_code: String): Flowable<CheckInResponse>
    }
}
