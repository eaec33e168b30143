/*
 * Declares the contract between the screen, the presenter and the network layer. The View receives
 * results, progress and errors, the Presenter takes the screen's requests, and the Interactor
 * returns network streams. Implementers may leave out the View methods that have empty default
 * bodies; the others must be implemented.
 */
package com.mivovel.counter.counterservice.activity.throw_queue_chanel.presenter

import com.mivovel.counter.counterservice.model.response.ForwardQueueResponse
import com.mivovel.counter.counterservice.model.response.ReqTypeForwardQueueResponse

import io.reactivex.Flowable

interface ThrowQueueChanelContractor{

    interface View {

        /**
         * The presenter passes the whole response here when the return code is a success.
         */
        fun setTypeForwardQueue(reqTypeForwardQueueResponse: ReqTypeForwardQueueResponse) {}

        fun forwardQueueSuccess() {}

        fun showLanguageMaster() {

        }

        fun closeChangeLanguageDialog() {

        }

        fun showErrorMessage(message: String) {
        }

        fun showErrorService(text: String)
        fun showErrorService9006(text: String)

        fun showProgress()

        fun hideProgress()

        fun showFail(message: String)

        fun showSuccessfully()
    }

    interface Presenter {

        fun reqForwardQueue(userToken: String,counter_code: String,queue_code: String,to_counter_code: String,to_staff_id: Int,to_service_code: String,reason :String)

        fun reqTypeForwardQueue(userToken: String,queue_code: String,language_code: String,counter_code: String)

    }

    /**
     * Each method returns a Flowable that the presenter subscribes to in order to start the
     * request.
     */
    interface  Interactor {
        fun callreqForwardQueue(userToken: String,counter_code: String,queue_code: String,to_counter_code: String,to_staff_id: Int,to_service_code: String,reason :String): Flowable<ForwardQueueResponse>
        fun reqTypeForwardQueue(userToken: String,queue_code: String,language_code: String,counter_code: String): Flowable<ReqTypeForwardQueueResponse>

    }

}
