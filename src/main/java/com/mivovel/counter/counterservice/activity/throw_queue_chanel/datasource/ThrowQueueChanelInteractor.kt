/*
 * Turns the two forward-queue calls into Retrofit requests. The arguments are packed into a
 * request body and sent with the user token. Each call returns a Flowable that runs on the IO
 * scheduler and delivers on the Android main thread, so the presenter can update views from its
 * callbacks. Nothing is sent until the returned stream is subscribed.
 */
package com.mivovel.counter.counterservice.activity.throw_queue_chanel.datasource

import com.mivovel.counter.counterservice.activity.throw_queue_chanel.presenter.ThrowQueueChanelContractor
import com.mivovel.counter.counterservice.helper.ApiClient
import com.mivovel.counter.counterservice.helper.ApiInterface
import com.mivovel.counter.counterservice.model.request.ForwardQueueRequest
import com.mivovel.counter.counterservice.model.request.ReqTypeForwardQueueRequest
import com.mivovel.counter.counterservice.model.response.ForwardQueueResponse
import com.mivovel.counter.counterservice.model.response.ReqTypeForwardQueueResponse

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ThrowQueueChanelInteractor : ThrowQueueChanelContractor.Interactor {
    override fun callreqForwardQueue(
        userToken: String,
        counter_code: String,
        queue_code: String,
        to_counter_code: String,
        to_staff_id: Int,
        to_service_code: String,
        reason: String
    ): Flowable<ForwardQueueResponse> {
        // Request fields are positional, so the argument order here must match the
        // ForwardQueueRequest constructor.
        return ApiClient.retrofit.create(ApiInterface::class.java).reqForwardQueue(userToken, ForwardQueueRequest(counter_code,queue_code,to_counter_code,to_staff_id,to_service_code, reason))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun reqTypeForwardQueue(
        userToken: String,
        queue_code: String,
        language_code: String,
        counter_code: String
    ): Flowable<ReqTypeForwardQueueResponse> {
        // Same pattern as above, with a ReqTypeForwardQueueRequest built from the queue, language
        // and counter codes.
        return ApiClient.retrofit.create(ApiInterface::class.java).reqTypeForwardQueue(userToken, ReqTypeForwardQueueRequest(queue_code,language_code,counter_code))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
