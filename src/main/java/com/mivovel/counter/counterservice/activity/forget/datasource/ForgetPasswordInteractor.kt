/*
 * Sends a forgot-password request for one email through a Retrofit service made from ApiClient. It
 * returns a Flowable that runs the network call on the io scheduler and delivers the reply on the
 * Android main thread.
 */
package com.mivovel.counter.counterservice.activity.forget.datasource

import com.mivovel.counter.counterservice.activity.forget.presenter.ForgetPasswordContractor
import com.mivovel.counter.counterservice.helper.ApiClient
import com.mivovel.counter.counterservice.helper.ApiInterface
import com.mivovel.counter.counterservice.model.request.ForgotPasswordRequest
import com.mivovel.counter.counterservice.model.response.ForgotPasswordResponse
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ForgetPasswordInteractor : ForgetPasswordContractor.Interactor {

    val apiService: ApiInterface = ApiClient.retrofit.create(ApiInterface::class.java)

    override fun callForgotPassword(email: String): Flowable<ForgotPasswordResponse> {
        // Nothing is sent until the presenter subscribes. Because observeOn switches to the main
        // thread, the subscriber can update views directly.
        return apiService.callForgotPassword(ForgotPasswordRequest(email))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    }

}
