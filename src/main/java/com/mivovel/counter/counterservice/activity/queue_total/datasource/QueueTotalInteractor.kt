/*
 * Builds the API service from the shared Retrofit instance and sends the amount-queue request,
 * wrapping the type and language in AmountQueueByServiceRequest. The work runs on the IO scheduler
 * and results arrive on the Android main thread, so the presenter's callbacks can touch views
 * directly.
 */
package com.mivovel.counter.counterservice.activity.queue_total.datasource

import com.mivovel.counter.counterservice.activity.queue_total.presenter.QueueTotalContractor
import com.mivovel.counter.counterservice.helper.ApiClient
import com.mivovel.counter.counterservice.helper.ApiInterface
import com.mivovel.counter.counterservice.model.request.AmountQueueByServiceRequest
import com.mivovel.counter.counterservice.model.response.AmountQueueByServiceResponse

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class QueueTotalInteractor : QueueTotalContractor.Interactor {

    /**
     * The user token is passed apart from the request body, and nothing is emitted until the
     * presenter subscribes.
     */
    override fun callAmountQueueByService(userToken: String, amount_type: String, language_code: String): Flowable<AmountQueueByServiceResponse> {
        return ApiClient.retrofit
                .create(ApiInterface::class.java)
                .reqAmountQueueByService(userToken, AmountQueueByServiceRequest(amount_type, language_code))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

}
