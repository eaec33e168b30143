/*
 * Builds a Retrofit service from ApiClient and sends the amount-queue-by-service request, with the
 * token passed on its own and amount_type and language_code wrapped in an
 * AmountQueueByServiceRequest body. The network work is subscribed on the IO scheduler, and
 * results are delivered on the Android main thread, so the presenter's callbacks can touch views
 * directly.
 */
package com.mivovel.counter.counterservice.activity.queue_appointment.datasource

import com.mivovel.counter.counterservice.activity.queue_appointment.presenter.QueueAppointmentContractor
import com.mivovel.counter.counterservice.helper.ApiClient
import com.mivovel.counter.counterservice.helper.ApiInterface
import com.mivovel.counter.counterservice.model.request.AmountQueueByServiceRequest
import com.mivovel.counter.counterservice.model.response.AmountQueueByServiceResponse

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class QueueAppointmentInteractor : QueueAppointmentContractor.Interactor {
    override fun callAmountQueueByService(userToken: String, amount_type: String, language_code: String): Flowable<AmountQueueByServiceResponse> {
        return ApiClient.retrofit.create(ApiInterface::class.java)
                .reqAmountQueueByService(userToken, AmountQueueByServiceRequest(amount_type, language_code))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
