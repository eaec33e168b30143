/*
 * Wraps the two network calls behind the counter-selection screen: one fetches counters for a
 * language, and the other checks in at a chosen counter. Each call creates the API service from
 * the shared Retrofit instance and passes the token next to a request body. It runs the request on
 * the RxJava IO scheduler and delivers the result on the Android main thread, so presenter
 * callbacks can update views directly.
 */
package com.mivovel.counter.counterservice.activity.select_counter.datasource

import com.mivovel.counter.counterservice.activity.select_counter.presenter.SelectCounterContractor
import com.mivovel.counter.counterservice.helper.ApiClient
import com.mivovel.counter.counterservice.helper.ApiInterface
import com.mivovel.counter.counterservice.model.request.CheckInRequest
import com.mivovel.counter.counterservice.model.request.ReqCounterRequest
import com.mivovel.counter.counterservice.model.response.CheckInResponse
import com.mivovel.counter.counterservice.model.response.ReqCounterResponse

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SelectCounterInteractor : SelectCounterContractor.Interactor {
    /**
     * Only the language code goes into the request body, and the token is passed to the API method
     * as its own argument.
     */
    override fun callReqCounter(userToken: String, language_code: String): Flowable<ReqCounterResponse> {
        return ApiClient.retrofit.create(ApiInterface::class.java)
                .callReqCounter(userToken, ReqCounterRequest(language_code))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun callCheckIn(userToken: String, counter_code: String, language_code: String): Flowable<CheckInResponse> {
        return ApiClient.retrofit.create(ApiInterface::class.java)
                .callCheckIn(userToken, CheckInRequest(counter_code, language_code))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
