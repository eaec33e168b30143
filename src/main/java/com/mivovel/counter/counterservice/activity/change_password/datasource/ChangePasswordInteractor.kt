/*
 * Turns change-password and logout actions into network requests whose results arrive on the
 * Android main thread. Each method wraps its form fields in a request body and sends it with the
 * user token through a Retrofit service. It returns the Flowable to the presenter, which
 * subscribes to it.
 */
package com.mivovel.counter.counterservice.activity.change_password.datasource

import com.mivovel.counter.counterservice.activity.change_password.presenter.ChangePasswordContractor
import com.mivovel.counter.counterservice.helper.ApiClient
import com.mivovel.counter.counterservice.helper.ApiInterface
import com.mivovel.counter.counterservice.model.request.ChangePasswordRequest
import com.mivovel.counter.counterservice.model.request.LogoutRequest
import com.mivovel.counter.counterservice.model.response.ChangePasswordResponse
import com.mivovel.counter.counterservice.model.response.LogoutResponse
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChangePasswordInteractor : ChangePasswordContractor.Interactor {

    /**
     * Built once per interactor from the shared Retrofit instance and reused by both calls.
     */
    private val apiService = ApiClient.retrofit.create(ApiInterface::class.java)

    override fun callChangePassword(userToken: String,current_password: String,
                                    new_password: String, confirm_password: String): Flowable<ChangePasswordResponse> {
        // The request runs on the IO scheduler and its result is delivered on the main thread, so
        // subscribers can update views directly.
        return apiService.reqChangePassword(userToken,
                ChangePasswordRequest(current_password,new_password,confirm_password))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun callLogoutService(userToken: String, counter_code: String): Flowable<LogoutResponse> {
        return apiService.callLogout(userToken, LogoutRequest(counter_code))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
