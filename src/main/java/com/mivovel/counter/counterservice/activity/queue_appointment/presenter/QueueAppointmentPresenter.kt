/*
 * Checks the requested amount type, asks the interactor for the queue counts, and routes each
 * response either to the view's result method or to its failure message. The subscription is kept
 * in disposable so that detachView can cancel it once the screen goes away.
 */
package com.mivovel.counter.counterservice.activity.queue_appointment.presenter

import android.content.Context

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.helper.Status
import com.mivovel.counter.counterservice.model.response.AmountQueueByServiceResponse

import io.reactivex.disposables.Disposable

import timber.log.Timber

class QueueAppointmentPresenter constructor(
        var mContext: Context,
        var view: QueueAppointmentContractor.View,
        var interactor: QueueAppointmentContractor.Interactor) : QueueAppointmentContractor.Presenter {

    private val prefs by lazy { Prefs(mContext) }
    private var disposable: Disposable? = null

    /**
     * Cancels the latest subscription so no callback reaches a destroyed view; does nothing if no
     * request was made, because disposable is still null.
     */
    fun detachView(){
        disposable?.dispose()
    }

    override fun reqAmountQueueByService(userToken: String, amount_type: String, language_code: String) {
        // A blank amount_type such as "  " stops here before progress is shown, so there is no
        // dialog left to hide.
        if (amount_type.trim().isEmpty()) {
            view.showErrorMessage("Please enter your amount_type.")
            return
        }

        view.showProgress()
        disposable = interactor.callAmountQueueByService(userToken, amount_type, language_code)
                .subscribe(
                        { response ->
                            if (response != null)
                                onNext(response)
                        },
                        { t ->
                            onError(t)
                        }
                )
    }

    private fun onNext(response: AmountQueueByServiceResponse) {
        // Only a return_code equal to Status.success fills the view; any other code shows
        // return_message as a failure.
        when (response.return_code) {
            Status.success -> {
                view.setAmtQueueService(response)
                view.hideProgress()
            }
            else -> {
                view.showFail(response.return_message)

            }
        }

        Timber.d(response.toString())
        // Runs after both branches, so progress is hidden after a failed return code too; on
        // success it is hidden twice.
        view.hideProgress()
    }

    /**
     * Any stream error, whatever its cause, reaches the user as the no-internet string.
     */
    private fun onError(e: Throwable) {
        view.hideProgress()
        e.printStackTrace()

        view.showFail(
                mContext.resources.getString(R.string.app_no_internet))
    }
}
