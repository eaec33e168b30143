/*
 * Checks amount_type, shows progress and subscribes to the interactor's request. A success code
 * hands the response to the view, any other code shows the server's message, and a stream error
 * shows the no-internet text. The subscription is kept so that detachView can dispose it and stop
 * later callbacks from reaching a closed screen.
 */
package com.mivovel.counter.counterservice.activity.queue_total.presenter

import android.content.Context

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.helper.Status

import io.reactivex.disposables.Disposable

import timber.log.Timber

class QueueTotalPresenter(val mContext: Context,
                          val view: QueueTotalContractor.View,
                          val interactor: QueueTotalContractor.Interactor)
    : QueueTotalContractor.Presenter {
    private val prefs: Prefs by lazy { Prefs(mContext) }
    /**
     * Holds only the latest subscription, so a second request replaces the reference to the first.
     */
    private var disposable: Disposable? = null

    fun detachView(){
        disposable?.dispose()
    }

    override fun reqAmountQueueByService(userToken: String, amount_type: String, language_code: String) {

        // A blank or whitespace-only value such as "  " is rejected before progress is shown, so
        // nothing needs hiding.
        if (amount_type.trim().isEmpty()) {
            view.showErrorMessage("Please enter your amount_type.")
            return
        }

        view.showProgress()
        disposable = interactor.callAmountQueueByService(userToken, amount_type, language_code).subscribe(

                {
                    if (it != null) {
                        when (it.return_code) {
                            // Only Status.success counts as success; any other return_code goes to
                            // showFail with return_message.
                            Status.success -> {
                                view.setAmtQueueService(it)
                                view.hideProgress()
                            }

                            else -> view.showFail(it.return_message)
                        }


                        Timber.d(it.toString())
                        // Progress is hidden after either branch, so a failure code also clears
                        // the spinner.
                        view.hideProgress()
                    }
                },

                {
                    // Every error, whatever its cause, is reported to the user as the no-internet
                    // message.
                    view.hideProgress()
                    it.printStackTrace()
                    view.showFail(mContext.resources.getString(R.string.app_no_internet))
                })

    }

}
