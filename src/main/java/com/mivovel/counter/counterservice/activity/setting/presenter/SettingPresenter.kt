/*
 * Runs the settings screen's logout, counter-detail and language requests by subscribing to the
 * interactor's Flowables and turning each outcome into View calls. Every request first shows
 * progress. A success return code then hands data to the view or logs the user out, and any other
 * code shows the server's return message. A stream error shows the no-internet string instead. All
 * subscriptions share one CompositeDisposable, so detachView stops every pending callback; it
 * should be called when the view goes away, because the presenter otherwise keeps referring to it.
 */
package com.mivovel.counter.counterservice.activity.setting.presenter

import android.content.Context

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.helper.Status
import com.mivovel.counter.counterservice.model.response.CounterDetailResponse
import com.mivovel.counter.counterservice.model.response.LogoutResponse
import com.mivovel.counter.counterservice.model.response.ReqLanguageResponse

import io.reactivex.disposables.CompositeDisposable

import timber.log.Timber

class SettingPresenter(
        var mContext: Context
    , var view       : SettingContractor.View
    , var interactor : SettingContractor.Interactor
) : SettingContractor.Presenter{

    /**
     * Holds every request in flight until detachView clears it.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Built on first access, which in this class happens only when a logout succeeds.
     */
    private val prefs by lazy { Prefs(mContext) }

    /**
     * Cancels the pending requests so their callbacks stop reaching the view.
     */
    fun detachView() {
        // clear() disposes current requests but, unlike dispose(), leaves the container usable, so
        // requests made after detachView are still tracked.
        compositeDisposable.clear()
    }

    override fun reqLogout(userToken: String, counter_code: String) {
        view.showProgress()

        val disposable = interactor.callLogoutService(userToken, counter_code)
            .subscribe({ response: LogoutResponse? ->
                if(response != null){
                    // Only Status.success counts as success; every other code, including ones the
                    // app does not know, takes the failure branch.
                    when(response.return_code){
                        Status.success -> {
                            // The stored token and counter code are emptied before view.logout, so
                            // anything reading prefs afterwards sees a logged-out state.
                            prefs.userToken = ""
                            prefs.counterCode = ""

                            view.logout()
                        }
                        else -> {
                            view.showFail(response.return_message)
                            view.hideProgress()
                        }
                    }

                }
            }, { error ->
                view.hideProgress()
                error.printStackTrace()
                // Every error reaching this handler, network or not, is reported with the same
                // no-internet string rather than the error's own message.
                view.showFail(mContext.resources.getString(R.string.app_no_internet))
            })
        // Tracked here so that detachView can cancel it.
        compositeDisposable.add(disposable)
    }

    override fun reqCounterDetail(
        userToken: String,
        counter_code: String,
        language_code: String
    ) {
        view.showProgress()

        val disposable = interactor.callCounterDetail(userToken, counter_code, language_code)
                .subscribe({ response: CounterDetailResponse? ->

                    if(response != null){
                        when(response.return_code){
                            Status.success -> {
                                view.setCounterDetail(response)
                                view.hideProgress()
                            }
                            else -> {
                                view.showFail(response.return_message)
                            }
                        }
                        Timber.d(response.toString())
                        // Progress is hidden again after the when, so every non-null response ends
                        // with progress hidden. On success hideProgress runs twice.
                        view.hideProgress()

                    }
                }, { error ->
                    view.hideProgress()
                    error.printStackTrace()
                    view.showFail(mContext.resources.getString(R.string.app_no_internet))
                })
        compositeDisposable.add(disposable)
    }

    override fun reqLanguage(system_token: String) {
        view.showProgress()

        val disposable = interactor.callLanguage(system_token)
            .subscribe({ response: ReqLanguageResponse? ->

                if(response != null){
                    when(response.return_code){
                        Status.success -> {
                            // The whole response is passed on, leaving the view to pick out the
                            // language list.
                            view.setLanguage(response)
                            view.hideProgress()
                        }
                        else -> {
                            view.showFail(response.return_message)
                        }
                    }
                    // The response is logged at debug level whatever its return code.
                    Timber.d(response.toString())
                    view.hideProgress()

                }
            }, { error ->
                view.hideProgress()
                error.printStackTrace()
                view.showFail(mContext.resources.getString(R.string.app_no_internet))
            })
        // Like the other requests, it is cancelled by detachView through the shared container.
        compositeDisposable.add(disposable)
    }
}
