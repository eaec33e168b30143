/*
 * Defines the three roles of the appointment-queue screen. The view shows progress, failures and
 * the queue result, and the presenter accepts a request from the view. The interactor returns that
 * request as a Flowable of the response, which the presenter subscribes to and turns into view
 * calls.
 */
package com.mivovel.counter.counterservice.activity.queue_appointment.presenter

import com.mivovel.counter.counterservice.model.response.AmountQueueByServiceResponse

import io.reactivex.Flowable

interface QueueAppointmentContractor {

    interface View {
        fun showProgress()

        fun hideProgress()

        fun showLanguageMaster()

        fun closeChangeLanguageDialog()

        fun showFail(message: String)

        fun showErrorMessage(message: String)

        fun showSuccessfully()

        fun showErrorService(text: String)

        fun showErrorService9006(text: String)

        /**
         * Receives the whole response on success, and the view reads its total and list from it.
         */
        fun setAmtQueueService(reqAmountQueueByServiceResponse: AmountQueueByServiceResponse)
    }


    interface Presenter {

        fun reqAmountQueueByService(userToken: String, amount_type: String, language_code: String)
    }

    interface Interactor {
        fun callAmountQueueByService(userToken: String, amount_type: String, language_code: String): Flowable<AmountQueueByServiceResponse>
    }
}
