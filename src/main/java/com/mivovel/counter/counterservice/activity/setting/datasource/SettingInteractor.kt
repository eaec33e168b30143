/*
 * Builds the settings screen's three network calls (logout, counter detail and language list) on
 * the shared Retrofit client. Each method creates an ApiInterface proxy, wraps the arguments in a
 * request body where the endpoint takes one, and returns a Flowable set to run on the io scheduler
 * and emit on the Android main thread. That is why presenter subscribers can touch views directly.
 * No request is sent until the returned Flowable is subscribed.
 */
package com.mivovel.counter.counterservice.activity.setting.datasource

import com.mivovel.counter.counterservice.activity.setting.presenter.SettingContractor
import com.mivovel.counter.counterservice.helper.ApiClient
import com.mivovel.counter.counterservice.helper.ApiInterface
import com.mivovel.counter.counterservice.model.request.CounterDetailRequest
import com.mivovel.counter.counterservice.model.request.LogoutRequest
import com.mivovel.counter.counterservice.model.response.CounterDetailResponse
import com.mivovel.counter.counterservice.model.response.LogoutResponse
import com.mivovel.counter.counterservice.model.response.ReqLanguageResponse

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SettingInteractor : SettingContractor.Interactor {
    override fun callLogoutService(userToken: String, counter_code: String): Flowable<LogoutResponse> {
        // The token goes as its own argument while the counter code travels inside a LogoutRequest
        // body.
        return ApiClient.retrofit.create(ApiInterface::class.java)
            .callLogout(userToken, LogoutRequest(counter_code))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun callCounterDetail(userToken: String, counter_code: String, language_code: String): Flowable<CounterDetailResponse> {
        // Counter code and language code are packed together into one CounterDetailRequest body.
        return ApiClient.retrofit.create(ApiInterface::class.java)
            .reqCounterDetail(userToken, CounterDetailRequest(counter_code, language_code))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Only the system token is passed, and no request body is built.
     */
    override fun callLanguage(system_token: String): Flowable<ReqLanguageResponse> {
        return ApiClient.retrofit.create(ApiInterface::class.java)
            .reqLanguage(system_token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
