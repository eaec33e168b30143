/*
 * Defines the three roles of the queue-type forwarding screen: the View receives progress, failure
 * and result callbacks, the Presenter takes the request parameters from the View, and the
 * Interactor turns those same four parameters into a Flowable of the server response. The
 * Presenter returns nothing, and results come back only through View methods such as
 * setTypeForwardQueue.
 */
package com.mivovel.counter.counterservice.activity.throw_queue_type.presenter

import com.mivovel.counter.counterservice.model.response.ReqTypeForwardQueueResponse

import io.reactivex.Flowable

interface ThrowQueueTypeContractor{
    interface Presenter{
        fun reqTypeForwardQueue(userToken: String,queue_code: String,
                           language_code: String,
                           counter_code: String)
    }

    interface View{
        fun showProgress()

        fun hideProgress()

        fun showErrorService(text: String)

        fun showErrorService9006(text: String)

        fun showErrorMessage(message: String)

        fun showFail(message : String)

        fun showLanguageMaster()

        fun closeChangeLanguageDialog()

        fun showSuccessfully()

        fun setTypeForwardQueue(reqTypeForwardQueueResponse: ReqTypeForwardQueueResponse)
    }

    interface Interactor{
        fun reqTypeForwardQueue(userToken: String,queue_code: String,
                           language_code: String,
                           counter_code: String) : Flowable<ReqTypeForwardQueueResponse>
    }
}
