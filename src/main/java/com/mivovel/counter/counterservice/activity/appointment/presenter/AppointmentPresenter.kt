/*
 * Runs one appointment-queue fetch. It shows progress, subscribes to the interactor's Flowable and
 * routes the response to the view by its return code. On any stream error it shows the no-internet
 * failure text instead. The subscription is kept so that detachView can dispose it when the screen
 * is torn down.
 */
package com.mivovel.counter.counterservice.activity.appointment.presenter

import android.content.Context

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.helper.Status

import io.reactivex.disposables.Disposable

import timber.log.Timber

class AppointmentPresenter(val mContext: Context, val view: AppointmentContractor.View, val interactor: AppointmentContractor.Interactor) : AppointmentContractor.Presenter {

    private val prefs: Prefs by lazy { Prefs(mContext) }
    /**
     * Holds the most recent subscription, which is set on each reqAppointmentQueue call.
     */
    private var disposable: Disposable? = null

    fun detachView(){
        disposable?.dispose()
    }

    override fun reqAppointmentQueue(userToken: String, counter_code: String, language_code: String) {
        view.showProgress()
        disposable = interactor.callAppointmentQueue(userToken,counter_code,language_code)
                .subscribe({
                    if (it != null) {
                        // Only Status.success hands the response to the view. Any other code
                        // passes the server's return_message to showFail. Progress is hidden after
                        // either branch.
                        when (it.return_code) {
                            Status.success -> {
                                view.setAppointment(it)
                                view.hideProgress()
                            }
                            else -> {
                                view.showFail(it.return_message)
                            }
                        }
                        Timber.d(it.toString())
                        view.hideProgress()

                    }
                }, {
                    // The error is not inspected, and the view always receives the app_no_internet
                    // string.
                    view.hideProgress()
                    it.printStackTrace()
                    view.showFail(mContext.resources.getString(R.string.app_no_internet))
                })
    }
}
