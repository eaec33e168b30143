/*
 * Builds the API service from the shared Retrofit client and sends the forward-queue-type request,
 * wrapping the three codes in a ReqTypeForwardQueueRequest while the user token goes as a separate
 * argument. The returned Flowable does its network work on the io scheduler and delivers results
 * on the Android main thread, so subscribers may touch views directly.
 */
package com.mivovel.counter.counterservice.activity.throw_queue_type.datasource

import com.mivovel.counter.counterservice.activity.throw_queue_type.presenter.ThrowQueueTypeContractor
import com.mivovel.counter.counterservice.helper.ApiClient
import com.mivovel.counter.counterservice.helper.ApiInterface
import com.mivovel.counter.counterservice.model.request.ReqTypeForwardQueueRequest
import com.mivovel.counter.counterservice.model.response.ReqTypeForwardQueueResponse

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ThrowQueueTypeInteractor : ThrowQueueTypeContractor.Interactor{
    override fun reqTypeForwardQueue(
        userToken: String, queue_code: String,
        language_code: String, counter_code: String
    ): Flowable<ReqTypeForwardQueueResponse> {
        return ApiClient.retrofit.create(ApiInterface::class.java)
            .reqTypeForwardQueue(userToken, ReqTypeForwardQueueRequest(queue_code, language_code, counter_code))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
