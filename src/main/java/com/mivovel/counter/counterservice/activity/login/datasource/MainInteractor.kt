/*
 * Wraps the login screen's server calls as Flowables: login, language list, check-in, logout and
 * two language-resource downloads. Each call does its work on the IO scheduler and emits on the
 * Android main thread. Most calls go through one service built once from the shared ApiClient
 * Retrofit instance. The two language-resource calls instead build a fresh service from their own
 * Retrofit factory every time they run.
 */
package com.mivovel.counter.counterservice.activity.login.datasource

import android.content.Context
import com.mivovel.counter.counterservice.activity.login.presenter.MainContractor
import com.mivovel.counter.counterservice.helper.ApiClient
import com.mivovel.counter.counterservice.helper.ApiInterface
import com.mivovel.counter.counterservice.model.request.CheckInRequest
import com.mivovel.counter.counterservice.model.request.LoginRequest
import com.mivovel.counter.counterservice.model.request.LogoutRequest
import com.mivovel.counter.counterservice.model.response.CheckInResponse
import com.mivovel.counter.counterservice.model.response.LangResponse
import com.mivovel.counter.counterservice.model.response.LoginResponse
import com.mivovel.counter.counterservice.model.response.LogoutResponse
import com.mivovel.counter.counterservice.model.response.ReqLanguageResponse
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MainInteractor(var context: Context) : MainContractor.Interactor {


    private val apiService: ApiInterface

    init {
        apiService = ApiClient.retrofit.create(ApiInterface::class.java)
    }

    override fun callLoginService(
        login_name: String,
        password: String,
        board_token: String,
        fcm_token: String
    ): Flowable<LoginResponse> {
        // The four arguments go to LoginRequest by position, so their order here must match its
        // constructor.
        return apiService.callLogin(
            LoginRequest(
                login_name,
                password,
                board_token,
                fcm_token
            )
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun callLanguage(system_token: String): Flowable<ReqLanguageResponse> {
        // Only the system token is passed to the service for this call.
        return apiService.reqLanguage(system_token).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun callCheckIn(
        userToken: String,
        counter_code: String,
        language_code: String
    ): Flowable<CheckInResponse> {
        return apiService.callCheckIn(
            userToken,
            CheckInRequest(counter_code, language_code)
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Uses getRetrofitJsonModel's Retrofit instead of the shared one, and builds a new service on
     * each call.
     */
    override fun callJsonLanguage(): Flowable<LangResponse> {
        return ApiClient.getRetrofitJsonModel().create(
            ApiInterface::class.java)
            .callJsonLanguage().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The url argument goes straight to callJsonLanguageFile, and the reply is emitted as a plain
     * String rather than a response model.
     */
    override fun callJsonLanguageJson(url: String): Flowable<String> {
        return ApiClient.getRetrofitJsonFile().create(
            ApiInterface::class.java
        )
            .callJsonLanguageFile(url).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Logout sends the user token with a request body that holds only the counter code.
     */
    override fun callLogoutService(userToken: String,counter_code: String): Flowable<LogoutResponse> {
        return apiService.callLogout(
            userToken,
            LogoutRequest(counter_code)
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
