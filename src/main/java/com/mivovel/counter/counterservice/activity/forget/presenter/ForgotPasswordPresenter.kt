/*
 * Runs one forgot-password request: it shows progress, subscribes to the interactor's Flowable,
 * and maps the reply's return_code to a view call. The subscription is kept in a field so that
 * detachView can dispose it.
 */
package com.mivovel.counter.counterservice.activity.forget.presenter

import android.content.Context
import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.helper.Status
import io.reactivex.disposables.Disposable
import timber.log.Timber

class ForgotPasswordPresenter(val mContext: Context, val view: ForgetPasswordContractor.View, val interactor: ForgetPasswordContractor.Interactor) : ForgetPasswordContractor.Presenter {

    private val prefs: Prefs by lazy { Prefs(mContext) }
    private var disposable: Disposable? = null

    /** Cancels the pending request so its reply never reaches a destroyed screen. */
    fun detachView() {
        disposable?.dispose()
    }

    override fun reqForgotPassword(email: String) {
        view.showProgress()
        // Each call overwrites the stored Disposable, so detachView cancels only the most recent
        // request.
        disposable = interactor.callForgotPassword(email).subscribe({ response ->
            if (response == null) return@subscribe

            if (response.return_code == Status.success) {
                view.hideProgress()
                view.showSuccessfully()
            } else if (response.return_code == Status.invalid_email) {
                view.hideProgress()
                view.showErrorService9002(response.return_message)
            } else {
                // Any other return_code passes the server's return_message straight to showFail.
                view.showFail(response.return_message)
            }
            Timber.d(response.toString())

            view.hideProgress()

        }, { error ->
            view.hideProgress()
            // Any error from the stream lands here, and the view gets the fixed no-internet string
            // rather than the error's own message.
            error.printStackTrace()
            view.showFail(mContext.resources.getString(R.string.app_no_internet))
        })
    }

}
