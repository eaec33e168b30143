/*
 * Supplies the two network calls of the counter-selection screen: fetching the counter list and
 * checking in to a chosen counter. Each call builds a request body from its arguments and sends it
 * with the user token through an ApiInterface proxy created from ApiClient.retrofit. It returns a
 * Flowable that runs the request on the IO scheduler and delivers the result on the Android main
 * thread.
 */
package com.mivovel.counter.counterservice.activity.setting_select_counter.datasource

import com.mivovel.counter.counterservice.activity.setting_select_counter.presenter.Setting_SelectCounterContractor
import com.mivovel.counter.counterservice.helper.ApiClient
import com.mivovel.counter.counterservice.helper.ApiInterface
import com.mivovel.counter.counterservice.model.request.CheckInRequest
import com.mivovel.counter.counterservice.model.request.ReqCounterRequest
import com.mivovel.counter.counterservice.model.response.CheckInResponse
import com.mivovel.counter.counterservice.model.response.ReqCounterResponse

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class Setting_SelectCounterInteractor : Setting_SelectCounterContractor.Interactor {

    /**
     * The language code is wrapped in a ReqCounterRequest body; the token is passed separately.
     */
    override fun callReqCounter(  userToken: String, language_code: String): Flowable<ReqCounterResponse> {
        return ApiClient.retrofit.create(ApiInterface::class.java).callReqCounter(userToken,
                ReqCounterRequest(language_code))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The counter code and language code go into a CheckInRequest body, in that order.
     */
    override fun callCheckIn(userToken: String, counter_code: String,language_code: String): Flowable<CheckInResponse> {
        return ApiClient.retrofit.create(ApiInterface::class.java).callCheckIn(userToken,
                CheckInRequest(counter_code,language_code))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
