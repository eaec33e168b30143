/*
 * Declares the contract for the change-password screen. The presenter receives user actions and
 * asks the interactor for a Flowable of the server response. It then reports the outcome back
 * through the View callbacks.
 */
package com.mivovel.counter.counterservice.activity.change_password.presenter

import com.mivovel.counter.counterservice.model.response.ChangePasswordResponse
import com.mivovel.counter.counterservice.model.response.LogoutResponse
import io.reactivex.Flowable

interface ChangePasswordContractor {
    /**
     * Callbacks the presenter uses to report progress and results; showErrorService7004 and
     * showErrorService7005 receive the return code of their matching status.
     */
    interface View {
        fun logout()
        fun showLanguageMaster()
        fun showErrorMessage(message: String)
        fun showSuccessfully()
        fun closeChangeLanguageDialog()
        fun showProgress()
        fun hideProgress()
        fun showFail(message: String)
        fun showErrorService(text: String)
        fun showServiceSuccess(return_code: String)
        fun showErrorService7004(return_code: String)
        fun showErrorService7005(return_code: String)
    }

    /**
     * Implementations return a Flowable of the server response rather than calling back, so the
     * presenter owns the subscription.
     */
    interface Interactor {
        fun callChangePassword(userToken:String,current_password:String,
                               new_password:String,confirm_password:String): Flowable<ChangePasswordResponse>
        fun callLogoutService(userToken:String,counter_code:String): Flowable<LogoutResponse>
    }

    interface Presenter {
        fun reqChangePassword(userToken: String,current_password: String,
                              new_password: String, confirm_password: String)
        fun reqLogout(userToken:String,counter_code:String)
    }
}
