/*
 * Defines the three roles of the forgot-password screen. The view shows progress, dialogs and
 * errors. The presenter takes the typed email. The interactor turns that email into a Flowable
 * reply, which the presenter subscribes to.
 */
package com.mivovel.counter.counterservice.activity.forget.presenter

import com.mivovel.counter.counterservice.model.response.ForgotPasswordResponse
import io.reactivex.Flowable

interface ForgetPasswordContractor {

    interface View {
        fun showProgress()
        fun hideProgress()
        fun showFail(message: String)
        fun showErrorMessage(message: String)
        fun showLanguageMaster()
        fun closeChangeLanguageDialog()
        fun showErrorService9002(text: String)
        fun showErrorService(text: String)
        fun showSuccessfully()
    }

    interface Presenter {
        fun reqForgotPassword(email: String)
    }

    interface Interactor {
        fun callForgotPassword(email: String): Flowable<ForgotPasswordResponse>
    }

}
