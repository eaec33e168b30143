/*
 * Requests the appointment queue for a counter: it creates the API service from the shared
 * retrofit client and sends the user token with a request body holding the counter and language
 * codes. The returned stream does its work on the IO scheduler.
 */
package com.mivovel.counter.counterservice.activity.appointment.datasource

import com.mivovel.counter.counterservice.activity.appointment.presenter.AppointmentContractor
import com.mivovel.counter.counterservice.helper.ApiClient
import com.mivovel.counter.counterservice.helper.ApiInterface
import com.mivovel.counter.counterservice.model.request.AppointmentQueueRequest
import com.mivovel.counter.counterservice.model.response.AppointmentQueueResponse

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AppointmentInteractor : AppointmentContractor.Interactor {
    override fun callAppointmentQueue(userToken: String, counter_code: String, language_code: String): Flowable<AppointmentQueueResponse> {
        // observeOn sends results to the Android main thread, so the presenter's subscribe
        // callbacks can update views directly.
        return ApiClient.retrofit.create(ApiInterface::class.java)
                .reqAppointmentQueue(userToken, AppointmentQueueRequest(counter_code, language_code))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
