/*
 * Drives the counter-selection screen. Each request shows progress, subscribes to the interactor's
 * Flowable and maps the server's return code onto view callbacks. A successful counter request
 * hands the list to the view, and a successful check-in also saves the returned counter code to
 * preferences before telling the view. Any stream error, whatever its cause, is shown as the
 * no-internet message, and the latest subscription is kept for detachView.
 */
package com.mivovel.counter.counterservice.activity.select_counter.presenter

import android.content.Context

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.helper.Status
import com.mivovel.counter.counterservice.model.response.CheckInResponse
import com.mivovel.counter.counterservice.model.response.ReqCounterResponse

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import timber.log.Timber

class SelectCounterPresenter(val mContext: Context, val view: SelectCounterContractor.View, val interactor: SelectCounterContractor.Interactor) : SelectCounterContractor.Presenter {
    /**
     * Holds only the most recent subscription, and each new request overwrites it.
     */
    private var disposable: Disposable? = null
    /**
     * Built on first use, which only happens when a check-in succeeds.
     */
    private val prefs: Prefs by lazy { Prefs(mContext) }

    /** Cancels the pending request so its reply never reaches a destroyed screen. */
    fun detachView() {
        disposable?.dispose()
    }

    override fun reqCounter(userToken: String, language_code: String) {
        view.showProgress()
        disposable = interactor.callReqCounter(userToken,language_code)
                .subscribe(Consumer { response: ReqCounterResponse? ->
                    if (response != null) {
                        // Any return code other than Status.success goes to showFail with the
                        // server's own message text.
                        when (response.return_code) {
                            Status.success -> {
                                view.setCounter(response.lstCounter)
                                view.hideProgress()
                            }
                            else -> {
                                view.showFail(response.return_message)
                            }
                        }
                        Timber.d(response.toString())
                        // Runs after every branch, so progress is hidden even when the reply
                        // reports a failure.
                        view.hideProgress()
                    }
                }, Consumer { e: Throwable? -> view.hideProgress()
                    e!!.printStackTrace()
                    view.showFail(mContext.resources.getString(R.string.app_no_internet))
                })
    }

    override fun reqCheckIn(userToken: String, counter_code: String, language_code: String) {
        view.showProgress()
        disposable = interactor.callCheckIn(userToken, counter_code,language_code)
                .subscribe(Consumer { response: CheckInResponse? ->
                    if (response != null) {
                        when (response.return_code) {
                            Status.success -> {
                                prefs.counterCode = response.counter_code
                                view.setCheckIn(response)
                                view.hideProgress()
                            }
                            // An invalid-counter status gets its own view hook instead of the
                            // generic showFail.
                            Status.invalid_counter -> {
                                view.showErrorService7001(response.return_message)
                                view.hideProgress()
                            }
                            else -> {
                                view.showFail(response.return_message)
                            }
                        }
                        Timber.d(response.toString())
                        view.hideProgress()
                    }
                }, Consumer { e: Throwable? -> view.hideProgress()
                    e!!.printStackTrace()
                    view.showFail(mContext.resources.getString(R.string.app_no_internet))
                })
    }
}
