/*
 * Runs the screen's two forward-queue requests. Each one shows progress, subscribes to the
 * interactor's stream and turns the response's return_code into View calls. A success code
 * triggers the success callbacks, other codes show the server's return_message through showFail,
 * and a stream error shows the no-internet string. Both subscriptions are kept in fields so that
 * detachView can dispose them when the screen goes away.
 */
package com.mivovel.counter.counterservice.activity.throw_queue_chanel.presenter

import android.content.Context

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.helper.Status
import com.mivovel.counter.counterservice.model.response.ForwardQueueResponse
import com.mivovel.counter.counterservice.model.response.ReqTypeForwardQueueResponse

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import timber.log.Timber

class ThrowQueueChanelPresenter(val mContext: Context,
                                val view: ThrowQueueChanelContractor.View,
                                val interactor: ThrowQueueChanelContractor.Interactor) : ThrowQueueChanelContractor.Presenter {
    /**
     * Subscription of the latest forward request; disposableTypeForward holds the subscription of
     * the other call.
     */
    private var disposable : Disposable? = null
    private var disposableTypeForward: Disposable? = null
    private val prefs: Prefs by lazy { Prefs(mContext) }


    override fun reqForwardQueue(userToken: String,counter_code: String,queue_code: String,to_counter_code: String,to_staff_id: Int,to_service_code: String,reason :String) {
        view.showProgress()
        disposable = interactor.callreqForwardQueue(userToken, counter_code, queue_code, to_counter_code, to_staff_id, to_service_code, reason)
            .subscribe(object : Consumer<ForwardQueueResponse> {
                override fun accept(response: ForwardQueueResponse?) {
                    if (response != null) {
                        when (response.return_code) {
                            Status.success -> {
                                view.forwardQueueSuccess()
                                view.hideProgress()
                            }
                            else -> {
                                view.showFail(response.return_message)
                            }
                        }
                        Timber.d(response.toString())
                        // Called after the when block so that the failure branch, which only shows
                        // a message, also hides the progress.
                        view.hideProgress()
                    }
                }
            }, object : Consumer<Throwable> {
                // Every stream error, whatever its cause, is reported to the user as the
                // no-internet message.
                override fun accept(e: Throwable) {
                    view.hideProgress()
                    e.printStackTrace()
                    view.showFail(mContext.resources.getString(R.string.app_no_internet))
                }
            })
    }

    override fun reqTypeForwardQueue(userToken: String,queue_code: String,language_code: String,counter_code: String) {
        view.showProgress()
        disposableTypeForward = interactor.reqTypeForwardQueue(userToken, queue_code, language_code, counter_code)
            .subscribe(object : Consumer<ReqTypeForwardQueueResponse> {
                override fun accept(response: ReqTypeForwardQueueResponse?) {
                    if (response != null) {
                        when (response.return_code) {
                            Status.success -> {
                                view.setTypeForwardQueue(response)
                                view.hideProgress()
                                // On success the data reaches the view before the progress is
                                // hidden and the success notice is shown.
                                view.showSuccessfully()
                            }
                            // This code is not reported to the user as a failure; only the
                            // progress is hidden.
                            Status.invalid_staff -> {
                                //no error
                                view.hideProgress()
                            }
                            else -> {
                                view.showFail(response.return_message)
                            }
                        }
                        Timber.d(response.toString())
                        view.hideProgress()
                    }

                }
            }, object : Consumer<Throwable> {
                override fun accept(e: Throwable) {
                    view.hideProgress()
                    e.printStackTrace()
                    view.showFail(mContext.resources.getString(R.string.app_no_internet))
                }
            })
    }

    /**
     * Call this when the view is destroyed, so that neither pending request calls back into it.
     */
    fun detachView() {
        disposable?.dispose()
        disposableTypeForward?.dispose()
    }
}
