/*
 * Defines the screen's MVP contract. The screen implements View, the presenter implements
 * Presenter and asks an Interactor for a Flowable response, and the presenter reports progress,
 * failures and data back through View callbacks.
 */
package com.mivovel.counter.counterservice.activity.queue_total.presenter

import com.mivovel.counter.counterservice.model.response.AmountQueueByServiceResponse

import io.reactivex.Flowable

interface QueueTotalContractor {

    interface View {
        fun showProgress()
        fun showSuccessfully()
        fun showFail(message: String)
        fun showErrorMessage(message: String)
        fun hideProgress()
        fun showErrorService9006(text: String)
        fun showErrorService(text: String)
        /**
         * Receives the whole response when the server reports success, and the screen renders its
         * contents.
         */
        fun setAmtQueueService(reqAmountQueueByServiceResponse: AmountQueueByServiceResponse)
        fun showLanguageMaster()
        fun closeChangeLanguageDialog()
    }

    interface Presenter {
        fun reqAmountQueueByService(userToken: String, amount_type: String, language_code: String)
    }

    interface Interactor {
        fun callAmountQueueByService(userToken: String, amount_type: String, language_code: String): Flowable<AmountQueueByServiceResponse>
    }
}
