/*
 * Builds the two history requests for a counter, the queue list and one queue's detail, and
 * returns each as a Flowable for the presenter to subscribe to. Both methods wrap their arguments
 * in a request body and pass the user token alongside it. Each runs the call on the IO scheduler
 * and delivers results on the Android main thread, so subscribers can update views directly.
 */
package com.mivovel.counter.counterservice.activity.history.datasource

import com.mivovel.counter.counterservice.activity.history.presenter.HistoryContractor
import com.mivovel.counter.counterservice.helper.ApiClient
import com.mivovel.counter.counterservice.helper.ApiInterface
import com.mivovel.counter.counterservice.model.request.HistoryQueueDetailRequest
import com.mivovel.counter.counterservice.model.request.HistoryQueueRequest
import com.mivovel.counter.counterservice.model.response.HistoryQueueDetailResponse
import com.mivovel.counter.counterservice.model.response.HistoryQueueResponse
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HistoryInteractor : HistoryContractor.Interactor {

    /**
     * One service built from the shared ApiClient Retrofit instance and reused by both calls.
     */
    private val apiService = ApiClient.retrofit.create(ApiInterface::class.java)

    override fun callReqHistoryQueue(
        userToken: String,
        counter_code: String,
        language_code: String,
        lstQueueStatus: ArrayList<Int>
    ): Flowable<HistoryQueueResponse> {
        // The status filter list goes into the request body unchanged, so an empty list is still
        // sent as is.
        return apiService.reqHistoryQueue(
            userToken,
            HistoryQueueRequest(
                counter_code = counter_code,
                language_code = language_code,
                lstQueueStatus = lstQueueStatus
            )
        ).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread())
    }

    override fun callReqHistoryQueueDetail(
        userToken: String,
        queue_code: String,
        language_code: String
    ): Flowable<HistoryQueueDetailResponse> {
        return apiService.reqHistoryQueueDetail(
            userToken,
            HistoryQueueDetailRequest(queue_code, language_code)
        ).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread())
    }
}
