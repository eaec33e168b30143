/*
 * Runs the two server requests of the counter-selection screen and turns their replies into View
 * calls. Each method first shows a loading dialog, subscribes to the Interactor's Flowable, then
 * branches on the reply's return_code. On a successful check-in it also saves the counter code to
 * Prefs before handing the reply to the View. The latest subscription is held in one field so that
 * detachView can cancel it.
 */
package com.mivovel.counter.counterservice.activity.setting_select_counter.presenter

import android.content.Context

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.helper.Status

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import timber.log.Timber

class Setting_SelectCounterPresenter(
    var mContext: Context,
    var view: Setting_SelectCounterContractor.View,
    var interactor: Setting_SelectCounterContractor.Interactor
) : Setting_SelectCounterContractor.Presenter {

    /**
     * Each request replaces this reference, so only the most recent subscription can be cancelled.
     */
    private var disposable: Disposable? = null
    /**
     * Built on first use, which is the first successful check-in.
     */
    private val prefs: Prefs by lazy { Prefs(mContext) }

    /**
     * Cancels the pending request so its callbacks stop reaching the view.
     */
    fun detachView() {
        disposable?.dispose()
    }

    // REQ COUNTER
    override fun reqCounter(userToken: String, language_code: String) {
        view.showProgress()
        disposable = interactor.callReqCounter(userToken,language_code)
            .subscribe(
                Consumer { response ->
                    if (response != null) {
                        // Success hands the list to the View; any other code reports
                        // return_message through showFail. In both cases the dialog is hidden and
                        // the reply is logged afterwards.
                        when (response.return_code) {
                            Status.success ->{
                                view.setCounter(response.lstCounter)
                                view.hideProgress()

                            }
                            else -> {
                                view.showFail(response.return_message)
                            }
                        }
                        Timber.d(response.toString())
                        view.hideProgress()
                    }
                }, Consumer { e ->
                    view.hideProgress()
                    // Any stream error closes the dialog and reports the no-internet text,
                    // whatever its cause.
                    e.printStackTrace()
                    view.showFail(mContext.resources.getString(R.string.app_no_internet)) })

    }


    // REQ CHECK IN
    override fun reqCheckIn(userToken: String, counter_code: String, language_code: String) {
        view.showProgressSelectCounter()
        disposable = interactor.callCheckIn(userToken,counter_code ,language_code)
            .subscribe(
                Consumer { response ->
                    if (response != null) {
                        // Success stores the counter code and passes the reply on without hiding
                        // the dialog, which the activity's onDestroy closes. invalid_counter only
                        // hides the dialog, and any other code also reports return_message.
                        when (response.return_code) {
                            Status.success ->{
                                prefs.counterCode = response.counter_code
                                view.setCheckIn(response)
                            }
                            Status.invalid_counter ->{
                                view.hideProgressSelectCounter()
                            }
                            else -> {
                                view.showFail(response.return_message)
                                view.hideProgressSelectCounter()
                            }
                        }
                        Timber.d(response.toString())
                    }
                }, Consumer { e ->
                    view.hideProgressSelectCounter()
                    e.printStackTrace()
                    view.showFail(mContext.resources.getString(R.string.app_no_internet))
                })
    }


}
