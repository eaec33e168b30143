/*
 * Builds one request object per call from the screen's arguments, hands it with the staff token to
 * the Retrofit service, and returns the Flowable without subscribing, so nothing is sent until the
 * presenter subscribes. Every method goes through onMain, so the HTTP work runs on the io
 * scheduler and each reply or error is delivered on the main thread. The interactor keeps no state
 * besides the service, so its calls need no particular order.
 */
package com.mivovel.counter.counterservice.activity.main.datasource

import com.mivovel.counter.counterservice.activity.main.presenter.CallQueueContractor
import com.mivovel.counter.counterservice.helper.ApiClient
import com.mivovel.counter.counterservice.helper.ApiInterface
import com.mivovel.counter.counterservice.model.request.AmountQueueByServiceRequest
import com.mivovel.counter.counterservice.model.request.CallForwardQueueRequest
import com.mivovel.counter.counterservice.model.request.CallQueueRequest
import com.mivovel.counter.counterservice.model.request.CloseQueueRequest
import com.mivovel.counter.counterservice.model.request.EnableCounterRequest
import com.mivovel.counter.counterservice.model.request.LogoutRequest
import com.mivovel.counter.counterservice.model.request.PauseQueueRequest
import com.mivovel.counter.counterservice.model.request.RecallQueueRequest
import com.mivovel.counter.counterservice.model.request.ReqCurrentQueueRequest
import com.mivovel.counter.counterservice.model.request.ReqForwardQueueRequest
import com.mivovel.counter.counterservice.model.request.ReqPauseQueueRequest
import com.mivovel.counter.counterservice.model.request.ReqReasonPauseQueueRequest
import com.mivovel.counter.counterservice.model.request.ReqSuggestionServiceRequest
import com.mivovel.counter.counterservice.model.request.SkipQueueRequest
import com.mivovel.counter.counterservice.model.response.AmountQueueByServiceResponse
import com.mivovel.counter.counterservice.model.response.CallForwardQueueResponse
import com.mivovel.counter.counterservice.model.response.CallQueueResponse
import com.mivovel.counter.counterservice.model.response.CloseQueueResponse
import com.mivovel.counter.counterservice.model.response.EnableCounterResponse
import com.mivovel.counter.counterservice.model.response.LogoutResponse
import com.mivovel.counter.counterservice.model.response.PauseQueueResponse
import com.mivovel.counter.counterservice.model.response.RecallQueueResponse
import com.mivovel.counter.counterservice.model.response.ReqCurrentQueueResponse
import com.mivovel.counter.counterservice.model.response.ReqForwardQueueResponse
import com.mivovel.counter.counterservice.model.response.ReqPauseQueueResponse
import com.mivovel.counter.counterservice.model.response.ReqReasonPauseQueueResponse
import com.mivovel.counter.counterservice.model.response.ReqSuggestionServiceResponse
import com.mivovel.counter.counterservice.model.response.SkipQueueResponse
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Every call of the call-queue screen. Requests run on the io scheduler and results arrive on the
 * main thread, so presenter callbacks can update views.
 */
class CallqueueInteractor : CallQueueContractor.Interactor {

    /**
     * Created once, at construction, from whatever ApiClient.retrofit holds then; the service
     * stays bound to that Retrofit instance even if ApiClient.retrofit later returns another.
     */
    private val apiService: ApiInterface = ApiClient.retrofit.create(ApiInterface::class.java)

    /**
     * subscribeOn moves the upstream work, here the HTTP call, wherever it sits in the chain,
     * while observeOn moves only what follows it. Schedulers.io() is looked up on each call, so a
     * scheduler handler installed through RxJavaPlugins, as the tests install trampoline, applies
     * to every call made after it.
     */
    private fun <T> Flowable<T>.onMain(): Flowable<T> =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * With Retrofit's RxJava adapter each subscription makes a new HTTP call, so a presenter that
     * subscribes twice to one returned Flowable sends the request twice.
     */
    override fun reqCallQueue(token: String, counterCode: String, typeLang: String): Flowable<CallQueueResponse> =
        apiService.reqCallQueue(token, CallQueueRequest(counterCode, typeLang)).onMain()

    override fun reqReCallQueue(token: String, counterCode: String, queueCode: String): Flowable<RecallQueueResponse> =
        apiService.reqRecallQueue(token, RecallQueueRequest(counterCode, queueCode)).onMain()

    override fun reqCallForwardQueue(token: String, counterCode: String, queueCode: String, typeLang: String): Flowable<CallForwardQueueResponse> =
        apiService.reqCallForwardQueue(token, CallForwardQueueRequest(counterCode, queueCode, typeLang)).onMain()

    override fun callLogoutService(token: String, counterCode: String): Flowable<LogoutResponse> =
        apiService.callLogout(token, LogoutRequest(counterCode)).onMain()

    /**
     * The flag is passed through unchanged; this interactor keeps no record of whether the counter
     * is open, so the caller must supply the wanted state.
     */
    override fun callEnableCounter(token: String, counterCode: String, openCloseFlag: Boolean): Flowable<EnableCounterResponse> =
        apiService.callEnableCounter(token, EnableCounterRequest(counterCode, openCloseFlag)).onMain()

    override fun callCurrentQueue(token: String, counterCode: String, typeLang: String): Flowable<ReqCurrentQueueResponse> =
        apiService.reqCurrentQueue(token, ReqCurrentQueueRequest(counterCode, typeLang)).onMain()

    /**
     * Unlike the queue calls, this request carries no counter code: the amounts asked for depend
     * only on amountType and the language in the body.
     */
    override fun callAmountQueueByService(token: String, amountType: String, typeLang: String): Flowable<AmountQueueByServiceResponse> =
        apiService.reqAmountQueueByService(token, AmountQueueByServiceRequest(amountType, typeLang)).onMain()

    override fun callForwardQueueList(token: String, counterCode: String, typeLang: String): Flowable<ReqForwardQueueResponse> =
        apiService.reqForwardQueueList(token, ReqForwardQueueRequest(counterCode, typeLang)).onMain()

    /**
     * This call and the reason call below send only the language with the token; no counter code
     * is part of either request.
     */
    override fun callSuggestionService(token: String, typeLang: String): Flowable<ReqSuggestionServiceResponse> =
        apiService.reqSuggestionService(token, ReqSuggestionServiceRequest(typeLang)).onMain()

    override fun callReasonPauseQueue(token: String, typeLang: String): Flowable<ReqReasonPauseQueueResponse> =
        apiService.reqReasonPauseQueue(token, ReqReasonPauseQueueRequest(typeLang)).onMain()

    override fun callPauseQueueList(token: String, counterCode: String, typeLang: String): Flowable<ReqPauseQueueResponse> =
        apiService.reqPauseQueueList(token, ReqPauseQueueRequest(counterCode, typeLang)).onMain()

    /**
     * The reason string is sent as received; the screen composes it, for example "Other (lunch
     * break)" when typed text goes with the Other option, as the tests check in the HTTP log.
     */
    override fun callPauseQueue(token: String, counterCode: String, queueCode: String, isPause: Boolean, reason: String): Flowable<PauseQueueResponse> =
        apiService.reqPauseQueue(token, PauseQueueRequest(counterCode, queueCode, isPause, reason)).onMain()

    override fun callCloseQueue(token: String, counterCode: String, queueCode: String): Flowable<CloseQueueResponse> =
        apiService.reqCloseQueue(token, CloseQueueRequest(counterCode, queueCode)).onMain()

    /**
     * Skip and close take the same pair of codes as recall; queueCode is the server's code for the
     * ticket, such as Q0001, as distinct from the number A001 shown on the card.
     */
    override fun callSkipQueue(token: String, counterCode: String, queueCode: String): Flowable<SkipQueueResponse> =
        apiService.reqSkipQueue(token, SkipQueueRequest(counterCode, queueCode)).onMain()
}
