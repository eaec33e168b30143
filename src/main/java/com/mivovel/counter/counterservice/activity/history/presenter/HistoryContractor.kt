/*
 * Declares the three roles of the history screen and how they connect. The presenter takes the
 * user's request and asks the interactor for a Flowable of the server reply. It then drives the
 * view with progress, result and failure calls.
 */
package com.mivovel.counter.counterservice.activity.history.presenter

import com.mivovel.counter.counterservice.model.response.HistoryQueueDetailResponse
import com.mivovel.counter.counterservice.model.response.HistoryQueueResponse
import io.reactivex.Flowable

interface HistoryContractor {

    /**
     * The presenter calls setHistoryAdapter and setHistoryDetail with the whole reply, and only
     * when its return code equals the success status.
     */
    interface View {

        fun showProgress()
        fun hideProgress()
        fun showErrorMessage(message: String)
        fun showSuccessfully()
        fun showFail(message: String)
        fun closeChangeLanguageDialog()
        fun showLanguageMaster()
        fun setHistoryAdapter(historyQueueResponse: HistoryQueueResponse)
        fun setHistoryDetail(historyQueueDetailResponse: HistoryQueueDetailResponse)
        fun showErrorService(text: String)

        fun showErrorService9006(text: String)
    }

    interface Presenter {

        fun reqHistoryQueue(
            userToken: String,
            counter_code: String,
            language_code: String,
            lstQueueStatus:  ArrayList<Int>
        )

        fun reqHistoryQueueDetail(userToken: String, queue_code: String, language_code: String)

    }

    /**
     * Returns replies as Flowables and leaves subscribing and disposal to the caller.
     */
    interface Interactor {

        fun callReqHistoryQueue(
            userToken: String,
            counter_code: String,
            language_code: String,
            lstQueueStatus: ArrayList<Int>
        ): Flowable<HistoryQueueResponse>

        fun callReqHistoryQueueDetail(
            userToken: String,
            queue_code: String,
            language_code: String
        ): Flowable<HistoryQueueDetailResponse>

    }


}
