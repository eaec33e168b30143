/*
 * Declares the contract between the queue-forward screen, its presenter and its data layer. The
 * view receives progress, success and failure callbacks, and the presenter exposes one action that
 * forwards a queue. The interactor returns Flowable streams for the two requests, which the
 * presenter subscribes to and turns into view calls.
 */
package com.mivovel.counter.counterservice.activity.throw_queue.presenter

import com.mivovel.counter.counterservice.model.response.ForwardQueueResponse
import com.mivovel.counter.counterservice.model.response.ReqTypeForwardQueueResponse

import io.reactivex.Flowable

interface ThrowQueueContractor {
    interface View {
        fun showProgress()
        fun hideProgress()
        fun showLanguageMaster()
        fun closeChangeLanguageDialog()
        fun showErrorMessage(message: String)
        fun showFail(message: String)
        fun showErrorService(text: String)
        fun showErrorService9006(text: String)
        fun forwardQueueSuccess()
        fun showSuccessfully()
    }

    interface Presenter {
        fun reqForwardQueue(
            userToken: String, counter_code: String, queue_code: String
            , to_counter_code: String, to_staff_id: Int
            , to_service_code: String, reason: String
        )
    }

    /**
     * The presenter calls View methods from its subscriber, so ThrowQueueInteractor applies the
     * main-thread observer itself before returning each stream.
     */
    interface Interactor {
        fun callreqForwardQueue(
            userToken: String, counter_code: String, queue_code: String, to_counter_code: String
            , to_staff_id: Int, to_service_code: String, reason: String
        ): Flowable<ForwardQueueResponse>

        fun reqTypeForwardQueue(userToken: String, queue_code: String
                                , language_code:String,counter_code :String
        ): Flowable<ReqTypeForwardQueueResponse>

    }
}
