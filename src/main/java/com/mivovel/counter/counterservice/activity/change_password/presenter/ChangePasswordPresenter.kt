/*
 * Drives the change-password screen. Each request shows progress, subscribes to the interactor's
 * Flowable and maps the response's return_code onto a View callback. Both methods keep their
 * subscription in one field, which detachView disposes. A successful logout also clears the stored
 * token and counter code before telling the view to log out. Stream errors end in showFail with
 * the no-internet string.
 */
package com.mivovel.counter.counterservice.activity.change_password.presenter

import android.content.Context
import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.helper.Status
import com.mivovel.counter.counterservice.model.response.ChangePasswordResponse
import com.mivovel.counter.counterservice.model.response.LogoutResponse
import io.reactivex.disposables.Disposable
import timber.log.Timber

class ChangePasswordPresenter(val mContext: Context, val view: ChangePasswordContractor.View,
                              val interactor: ChangePasswordContractor.Interactor) : ChangePasswordContractor.Presenter {

    /**
     * Each request overwrites this reference, so only the most recently started subscription can
     * be disposed by detachView.
     */
    private var disposable: Disposable? = null
    /**
     * Created on first access; in this class only a successful logout uses it.
     */
    private val prefs by lazy { Prefs(mContext) }

    /**
     * Cancels the pending request so its callbacks stop reaching the view.
     */
    fun detachView() {
        disposable?.dispose()
    }

    override fun reqChangePassword(userToken: String, current_password: String, new_password: String, confirm_password: String) {
        view.showProgress()
        disposable = interactor.callChangePassword(userToken,current_password,
                new_password,confirm_password)
                .subscribe({ response: ChangePasswordResponse? ->
                    response?.run {
                        // A null response skips all handling. Three known status codes get their
                        // own view callbacks, and any other code shows the server's
                        // return_message.
                        when (return_code){
                            Status.success -> {
                               view.showServiceSuccess(return_code)
                            }
                            Status.current_password_incorrect -> {
                                view.showErrorService7004(return_code)
                                view.hideProgress()
                            }
                            Status.new_password_not_match -> {
                                view.showErrorService7005(return_code)
                                view.hideProgress()
                            }
                            else -> {
                                view.showFail(response.return_message)
                                view.hideProgress()
                            }
                        }
                    }
                },{ error: Throwable? ->
                    view.hideProgress()
                    error?.printStackTrace()
                    // Every error from the stream, whatever its cause, is reported with the same
                    // no-internet string.
                    view.showFail(mContext.resources.getString(R.string.app_no_internet))
                })
    }

    override fun reqLogout(userToken: String, counter_code: String) {
        view.showProgress()
        disposable = interactor.callLogoutService(userToken,counter_code)
                .subscribe({ response: LogoutResponse? ->
                    response?.run {
                        // Unlike the change-password handler, every non-null response reaches the
                        // hideProgress call after this when, whatever its code.
                        when (return_code){
                            Status.success -> {
                                // Token and counter code are set to empty strings before
                                // view.logout runs.
                                prefs.userToken = ""
                                prefs.counterCode = ""
                                view.logout()
                                view.hideProgress()
                            }
                            else -> {
                                view.showFail(response.return_message)
                            }
                        }
                        // Logs the whole response object at debug level through Timber.
                        Timber.d(this.toString())
                        view.hideProgress()
                    }
                },{ error: Throwable? ->
                    view.hideProgress()
                    error?.printStackTrace()
                    view.showFail(mContext.resources.getString(R.string.app_no_internet))
                })
    }
}
