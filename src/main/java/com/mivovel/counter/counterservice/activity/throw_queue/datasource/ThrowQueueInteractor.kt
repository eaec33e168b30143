/*
 * Builds the request bodies for the two queue-forwarding API calls and returns the Flowable
 * streams from ApiInterface with threading already applied. Each method packs its loose arguments
 * into a request object and passes it with the user token. The network work is scheduled on the IO
 * pool and results are delivered on the Android main thread, so subscribers can touch views
 * directly.
 */
package com.mivovel.counter.counterservice.activity.throw_queue.datasource

import com.mivovel.counter.counterservice.activity.throw_queue.presenter.ThrowQueueContractor
import com.mivovel.counter.counterservice.helper.ApiInterface
import com.mivovel.counter.counterservice.model.request.ForwardQueueRequest
import com.mivovel.counter.counterservice.model.request.ReqTypeForwardQueueRequest
import com.mivovel.counter.counterservice.model.response.ForwardQueueResponse
import com.mivovel.counter.counterservice.model.response.ReqTypeForwardQueueResponse

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ThrowQueueInteractor(private val apiService: ApiInterface) : ThrowQueueContractor.Interactor {


    override fun callreqForwardQueue(
        userToken: String, counter_code: String, queue_code: String, to_counter_code: String
        , to_staff_id: Int, to_service_code: String, reason: String
    ): Flowable<ForwardQueueResponse> {

        return apiService.reqForwardQueue(
            userToken,
            ForwardQueueRequest(
                counter_code, queue_code, to_counter_code
                , to_staff_id, to_service_code, reason
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun reqTypeForwardQueue(userToken: String, queue_code: String,
                                     language_code:String,counter_code :String
    ): Flowable<ReqTypeForwardQueueResponse> {

        return apiService.reqTypeForwardQueue(
            userToken,
            ReqTypeForwardQueueRequest(queue_code,language_code, counter_code))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
