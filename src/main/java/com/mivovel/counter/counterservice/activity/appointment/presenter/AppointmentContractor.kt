/*
 * Sets out the contract for the appointment screen. The view asks the presenter through
 * reqAppointmentQueue, and the presenter gets a Flowable of the response from the interactor's
 * callAppointmentQueue. The presenter then reports progress, data or failure back through the View
 * callbacks.
 */
package com.mivovel.counter.counterservice.activity.appointment.presenter

import com.mivovel.counter.counterservice.model.response.AppointmentQueueResponse

import io.reactivex.Flowable

interface AppointmentContractor {
    interface Interactor {
        fun callAppointmentQueue(userToken:String, counter_code: String, language_code: String): Flowable<AppointmentQueueResponse>
    }

    interface Presenter {
        fun reqAppointmentQueue(userToken:String, counter_code: String, language_code: String)
    }

    interface View {
        fun showProgress()
        fun hideProgress()
        fun setAppointment(appointmentQueueResponse: AppointmentQueueResponse)
        fun closeChangeLanguageDialog()
        fun showErrorMessage(message: String)
        fun showSuccessfully()
        fun showFail(message: String)
    }
}
