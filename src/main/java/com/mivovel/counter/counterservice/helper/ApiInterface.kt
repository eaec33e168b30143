/*
 * Declares the HTTP endpoints of the counter and portal services, which Retrofit implements when
 * an ApiClient instance creates this interface. Paths are relative, so the instance used decides
 * the host: ApiClient.retrofit resolves them against BASE_URL, and the two JSON-file builders
 * resolve them against BASE_URL_JSON. Every call returns a cold Flowable that sends its request on
 * each subscription, emits the parsed body once and signals an HttpException on a non-2xx status.
 * Most POST calls take the staff token as a header argument, and the interface stores no token of
 * its own.
 */
package com.mivovel.counter.counterservice.helper

import com.mivovel.counter.counterservice.model.request.AmountQueueByServiceRequest
import com.mivovel.counter.counterservice.model.request.AppointmentQueueRequest
import com.mivovel.counter.counterservice.model.request.CallForwardQueueRequest
import com.mivovel.counter.counterservice.model.request.CallQueueRequest
import com.mivovel.counter.counterservice.model.request.ChangePasswordRequest
import com.mivovel.counter.counterservice.model.request.CheckInRequest
import com.mivovel.counter.counterservice.model.request.CloseQueueRequest
import com.mivovel.counter.counterservice.model.request.CounterDetailRequest
import com.mivovel.counter.counterservice.model.request.EnableCounterRequest
import com.mivovel.counter.counterservice.model.request.ForgotPasswordRequest
import com.mivovel.counter.counterservice.model.request.ForwardQueueRequest
import com.mivovel.counter.counterservice.model.request.HistoryQueueDetailRequest
import com.mivovel.counter.counterservice.model.request.HistoryQueueRequest
import com.mivovel.counter.counterservice.model.request.LoginRequest
import com.mivovel.counter.counterservice.model.request.LogoutRequest
import com.mivovel.counter.counterservice.model.request.PauseQueueRequest
import com.mivovel.counter.counterservice.model.request.RecallQueueRequest
import com.mivovel.counter.counterservice.model.request.ReqCounterRequest
import com.mivovel.counter.counterservice.model.request.ReqCurrentQueueRequest
import com.mivovel.counter.counterservice.model.request.ReqForwardQueueRequest
import com.mivovel.counter.counterservice.model.request.ReqPauseQueueRequest
import com.mivovel.counter.counterservice.model.request.ReqReasonPauseQueueRequest
import com.mivovel.counter.counterservice.model.request.ReqSuggestionServiceRequest
import com.mivovel.counter.counterservice.model.request.ReqTypeForwardQueueRequest
import com.mivovel.counter.counterservice.model.request.SkipQueueRequest
import com.mivovel.counter.counterservice.model.response.AmountQueueByServiceResponse
import com.mivovel.counter.counterservice.model.response.AppointmentQueueResponse
import com.mivovel.counter.counterservice.model.response.CallForwardQueueResponse
import com.mivovel.counter.counterservice.model.response.CallQueueResponse
import com.mivovel.counter.counterservice.model.response.ChangePasswordResponse
import com.mivovel.counter.counterservice.model.response.CheckInResponse
import com.mivovel.counter.counterservice.model.response.CloseQueueResponse
import com.mivovel.counter.counterservice.model.response.CounterDetailResponse
import com.mivovel.counter.counterservice.model.response.EnableCounterResponse
import com.mivovel.counter.counterservice.model.response.ForgotPasswordResponse
import com.mivovel.counter.counterservice.model.response.ForwardQueueResponse
import com.mivovel.counter.counterservice.model.response.HistoryQueueDetailResponse
import com.mivovel.counter.counterservice.model.response.HistoryQueueResponse
import com.mivovel.counter.counterservice.model.response.LangResponse
import com.mivovel.counter.counterservice.model.response.LoginResponse
import com.mivovel.counter.counterservice.model.response.LogoutResponse
import com.mivovel.counter.counterservice.model.response.PauseQueueResponse
import com.mivovel.counter.counterservice.model.response.RecallQueueResponse
import com.mivovel.counter.counterservice.model.response.ReqCounterResponse
import com.mivovel.counter.counterservice.model.response.ReqCurrentQueueResponse
import com.mivovel.counter.counterservice.model.response.ReqForwardQueueResponse
import com.mivovel.counter.counterservice.model.response.ReqLanguageResponse
import com.mivovel.counter.counterservice.model.response.ReqPauseQueueResponse
import com.mivovel.counter.counterservice.model.response.ReqReasonPauseQueueResponse
import com.mivovel.counter.counterservice.model.response.ReqSuggestionServiceResponse
import com.mivovel.counter.counterservice.model.response.ReqTypeForwardQueueResponse
import com.mivovel.counter.counterservice.model.response.SkipQueueResponse
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface ApiInterface {
    /**
     * Unlike the counter calls, this one sends the portal system token instead of a staff token
     * and has no request body. The reply is parsed by the Gson converter of whichever Retrofit
     * created the interface.
     */
    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST("QueqPortal/Master/ReqLanguage")
    fun reqLanguage(@Header("X-QueqPortal-SystemToken") userToken: String): Flowable<ReqLanguageResponse>

    // Json
    @GET("cs_staff.txt")
    fun callJsonLanguage(): Flowable<LangResponse>

    /**
     * Fetches whatever URL the caller passes: a relative value resolves against the base URL, and
     * an absolute one replaces it. A String result needs a raw-text converter such as the scalars
     * factory in getRetrofitJsonFile, because the Gson-only builders would instead parse the body
     * as a JSON string literal.
     */
    @GET
    fun callJsonLanguageFile(@Url url: String): Flowable<String>

    // Auth
    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST("CS_Counter/Auth/Login")
    fun callLogin(@Body loginRequest: LoginRequest): Flowable<LoginResponse>

    /**
     * Sends no token header at all, the same as callLogin above, so it can be made before any
     * token exists.
     */
    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST("CS_Counter/Auth/ForgotPassword")
    fun callForgotPassword(@Body forgotPasswordRequest: ForgotPasswordRequest): Flowable<ForgotPasswordResponse>

    /**
     * Needs the staff token in the header alongside the body. Every caller must pass the current
     * token, and ApiClient's logging interceptor redacts that header from the logs.
     */
    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST("CS_Counter/Auth/ChangePassword")
    fun reqChangePassword(
        @Header(
            "X-QueQCounter-StaffToken"
        ) userToken: String,
        @Body changePasswordRequest: ChangePasswordRequest
    ): Flowable<ChangePasswordResponse>

    /**
     * The Flowable does nothing until it is subscribed, so a caller that never subscribes never
     * sends the logout request.
     */
    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST("CS_Counter/Auth/Logout")
    fun callLogout(
        @Header(
            "X-QueQCounter-StaffToken"
        ) userToken: String, @Body logoutRequest: LogoutRequest
    ): Flowable<LogoutResponse>

    // Counter
    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST("CS_Counter/Counter/CheckIn")
    fun callCheckIn(
        @Header(
            "X-QueQCounter-StaffToken"
        ) userToken: String, @Body checkInRequest: CheckInRequest
    ): Flowable<CheckInResponse>

    /**
     * Like callCheckIn above, it posts under CS_Counter/Counter with the same headers. The calls
     * differ only in path, body and result type.
     */
    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST("CS_Counter/Counter/ReqCounter")
    fun callReqCounter(
        @Header(
            "X-QueQCounter-StaffToken"
        ) userToken: String, @Body reqCounterRequest: ReqCounterRequest
    ): Flowable<ReqCounterResponse>

    /**
     * A failed request, including a non-2xx status, reaches the subscriber through onError rather
     * than as an EnableCounterResponse, so callers need an error handler.
     */
    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST("CS_Counter/Counter/EnableCounter")
    fun callEnableCounter(
        @Header(
            "X-QueQCounter-StaffToken"
        ) userToken: String, @Body enableCounterRequest: EnableCounterRequest
    ): Flowable<EnableCounterResponse>

    // Queue
    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST("CS_Counter/Queue/ReqAppointmentQueue")
    fun reqAppointmentQueue(
        @Header(
            "X-QueQCounter-StaffToken"
        ) userToken: String, @Body appointmentQueueRequest: AppointmentQueueRequest
    ): Flowable<AppointmentQueueResponse>

    /**
     * CallForwardQueue is a separate path from CallQueue below and from ForwardQueue further down,
     * and each has its own request and response classes.
     */
    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST("CS_Counter/Queue/CallForwardQueue")
    fun reqCallForwardQueue(
        @Header(
            "X-QueQCounter-StaffToken"
        ) userToken: String, @Body callForwardQueueRequest: CallForwardQueueRequest
    ): Flowable<CallForwardQueueResponse>

    /**
     * Each subscription posts again, so resubscribing to or retrying this Flowable sends the call
     * a second time.
     */
    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST("CS_Counter/Queue/CallQueue")
    fun reqCallQueue(
        @Header(
            "X-QueQCounter-StaffToken"
        ) userToken: String, @Body callQueueRequest: CallQueueRequest
    ): Flowable<CallQueueResponse>

    /**
     * The adapter factory is created without a default scheduler, so the request runs on the
     * subscribing thread unless the caller adds subscribeOn.
     */
    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST("CS_Counter/Queue/CloseQueue")
    fun reqCloseQueue(
        @Header(
            "X-QueQCounter-StaffToken"
        ) userToken: String, @Body closeQueueRequest: CloseQueueRequest
    ): Flowable<CloseQueueResponse>

    /**
     * Its path is under CS_Counter/Counter even though it is declared among the queue calls; the
     * path string, not its position here, picks the endpoint.
     */
    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST("CS_Counter/Counter/ReqCounterDetail")
    fun reqCounterDetail(
        @Header(
            "X-QueQCounter-StaffToken"
        ) userToken: String, @Body counterDetailRequest: CounterDetailRequest
    ): Flowable<CounterDetailResponse>

    /**
     * The request is serialized and the reply parsed by the same gson, so any Date fields use the
     * pattern set on ApiClient.gson.
     */
    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST("CS_Counter/Queue/ReqCurrentQueue")
    fun reqCurrentQueue(
        @Header(
            "X-QueQCounter-StaffToken"
        ) userToken: String, @Body reqCurrentQueueRequest: ReqCurrentQueueRequest
    ): Flowable<ReqCurrentQueueResponse>

    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST("CS_Counter/Queue/ReqHistoryQueue")
    fun reqHistoryQueue(
        @Header(
            "X-QueQCounter-StaffToken"
        ) userToken: String, @Body historyQueueRequest: HistoryQueueRequest
    ): Flowable<HistoryQueueResponse>

    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST("CS_Counter/Queue/ReqHistoryQueueDetail")
    fun reqHistoryQueueDetail(
        @Header(
            "X-QueQCounter-StaffToken"
        ) userToken: String, @Body historyQueueDetailRequest: HistoryQueueDetailRequest
    ): Flowable<HistoryQueueDetailResponse>

    /**
     * Posts to PauseQueue, while reqPauseQueueList further down posts to ReqPauseQueue. The two
     * use different paths and request types, so they are not interchangeable.
     */
    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST("CS_Counter/Queue/PauseQueue")
    fun reqPauseQueue(
        @Header(
            "X-QueQCounter-StaffToken"
        ) userToken: String, @Body pauseQueueRequest: PauseQueueRequest
    ): Flowable<PauseQueueResponse>

    /**
     * Emits at most one RecallQueueResponse and then completes.
     */
    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST("CS_Counter/Queue/RecallQueue")
    fun reqRecallQueue(
        @Header(
            "X-QueQCounter-StaffToken"
        ) userToken: String, @Body recallQueueRequest: RecallQueueRequest
    ): Flowable<RecallQueueResponse>

    /**
     * Nothing here checks the token before sending, so an expired or wrong token shows up only in
     * the server's reply or as an error.
     */
    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST("CS_Counter/Queue/SkipQueue")
    fun reqSkipQueue(
        @Header(
            "X-QueQCounter-StaffToken"
        ) userToken: String, @Body skipQueueRequest: SkipQueueRequest
    ): Flowable<SkipQueueResponse>

    // Forward queue
    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST("CS_Counter/Queue/ForwardQueue")
    fun reqForwardQueue(
        @Header(
            "X-QueQCounter-StaffToken"
        ) userToken: String, @Body forwardQueueRequest: ForwardQueueRequest
    ): Flowable<ForwardQueueResponse>

    /**
     * Its path is under CS_Counter/Queue, while reqSuggestionService next is under
     * CS_Counter/Counter.
     */
    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST("CS_Counter/Queue/ReqAmountQueueByService")
    fun reqAmountQueueByService(
        @Header(
            "X-QueQCounter-StaffToken"
        ) userToken: String, @Body amountQueueByServiceRequest: AmountQueueByServiceRequest
    ): Flowable<AmountQueueByServiceResponse>

    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST("CS_Counter/Counter/ReqSuggestionService")
    fun reqSuggestionService(
        @Header(
            "X-QueQCounter-StaffToken"
        ) userToken: String, @Body reqSuggestionServiceRequest: ReqSuggestionServiceRequest
    ): Flowable<ReqSuggestionServiceResponse>

    // Forward and pause lists
    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST("CS_Counter/Queue/ReqForwardQueue")
    fun reqForwardQueueList(
        @Header(
            "X-QueQCounter-StaffToken"
        ) userToken: String, @Body reqForwardQueueRequest: ReqForwardQueueRequest
    ): Flowable<ReqForwardQueueResponse>

    /**
     * The List suffix exists only in the Kotlin name; the path is ReqPauseQueue, not the
     * PauseQueue used by reqPauseQueue.
     */
    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST("CS_Counter/Queue/ReqPauseQueue")
    fun reqPauseQueueList(
        @Header(
            "X-QueQCounter-StaffToken"
        ) userToken: String, @Body reqPauseQueueRequest: ReqPauseQueueRequest
    ): Flowable<ReqPauseQueueResponse>

    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST("CS_Counter/Queue/ReqTypeForwardQueue")
    fun reqTypeForwardQueue(
        @Header(
            "X-QueQCounter-StaffToken"
        ) userToken: String, @Body reqTypeForwardQueueRequest: ReqTypeForwardQueueRequest
    ): Flowable<ReqTypeForwardQueueResponse>

    /**
     * Like every staff-token POST here, this needs a Retrofit with a Gson converter, because both
     * the body and the reply are model classes that the scalars-only getRetrofitJsonFile cannot
     * convert.
     */
    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST("CS_Counter/Queue/ReqReasonPauseQueue")
    fun reqReasonPauseQueue(
        @Header(
            "X-QueQCounter-StaffToken"
        ) userToken: String, @Body reqReasonPauseQueueRequest: ReqReasonPauseQueueRequest
    ): Flowable<ReqReasonPauseQueueResponse>
}
