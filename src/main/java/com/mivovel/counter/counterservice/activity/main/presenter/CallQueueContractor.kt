/*
 * Declares the contract for the queue-calling screen as three nested interfaces. Interactor
 * methods take a token plus counter, queue, language or flag values and hand back an RxJava
 * Flowable of one response type. Presenter methods take the same parameter lists but return Unit,
 * so any outcome can only reach the screen through View callbacks. View receives a response
 * object, a few plain values or nothing at all, and its error feedback is split across several
 * show methods.
 */
package com.mivovel.counter.counterservice.activity.main.presenter

import com.mivovel.counter.counterservice.model.response.AmountQueueByServiceResponse
import com.mivovel.counter.counterservice.model.response.CallForwardQueueResponse
import com.mivovel.counter.counterservice.model.response.CallQueueResponse
import com.mivovel.counter.counterservice.model.response.CloseQueueResponse
import com.mivovel.counter.counterservice.model.response.EnableCounterResponse
import com.mivovel.counter.counterservice.model.response.LogoutResponse
import com.mivovel.counter.counterservice.model.response.LstReason
import com.mivovel.counter.counterservice.model.response.PauseQueueResponse
import com.mivovel.counter.counterservice.model.response.RecallQueueResponse
import com.mivovel.counter.counterservice.model.response.ReqCurrentQueueResponse
import com.mivovel.counter.counterservice.model.response.ReqForwardQueueResponse
import com.mivovel.counter.counterservice.model.response.ReqPauseQueueResponse
import com.mivovel.counter.counterservice.model.response.ReqReasonPauseQueueResponse
import com.mivovel.counter.counterservice.model.response.ReqSuggestionServiceResponse
import com.mivovel.counter.counterservice.model.response.SkipQueueResponse

import io.reactivex.Flowable

interface CallQueueContractor {
    /**
     * Every method returns a Flowable, so a caller gets its response or failure by subscribing
     * rather than from the return value; token comes first in all fourteen methods.
     */
    interface Interactor {
        fun reqCallQueue(
            token: String,
            counterCode: String,
            typeLang: String
        ): Flowable<CallQueueResponse>

        /**
         * Recall, close and skip share the same three parameters and name the queue directly by
         * queueCode instead of passing a language.
         */
        fun reqReCallQueue(
            token: String,
            counterCode: String,
            queueCode: String
        ): Flowable<RecallQueueResponse>

        /**
         * Forward calling is the only method that takes both a queueCode and a typeLang.
         */
        fun reqCallForwardQueue(
            token: String,
            counterCode: String,
            queueCode: String,
            typeLang: String
        ): Flowable<CallForwardQueueResponse>

        fun callLogoutService(token: String, counterCode: String): Flowable<LogoutResponse>

        /**
         * openCloseFlag is a Boolean, so both of its values go through this one method;
         * View.checkOpenClose takes a flag of the same name and type.
         */
        fun callEnableCounter(
            token: String,
            counterCode: String,
            openCloseFlag: Boolean
        ): Flowable<EnableCounterResponse>

        fun callCurrentQueue(
            token: String,
            counterCode: String,
            typeLang: String
        ): Flowable<ReqCurrentQueueResponse>

        /**
         * Unlike its neighbours, this call is keyed by amountType rather than counterCode.
         */
        fun callAmountQueueByService(
            token: String,
            amountType: String,
            typeLang: String
        ): Flowable<AmountQueueByServiceResponse>

        fun callForwardQueueList(
            token: String,
            counterCode: String,
            typeLang: String
        ): Flowable<ReqForwardQueueResponse>

        /**
         * The suggestion and pause-reason lookups take no counterCode, only the token and the
         * language.
         */
        fun callSuggestionService(
            token: String,
            typeLang: String
        ): Flowable<ReqSuggestionServiceResponse>

        fun callReasonPauseQueue(
            token: String,
            typeLang: String
        ): Flowable<ReqReasonPauseQueueResponse>

        fun callPauseQueueList(
            token: String,
            counterCode: String,
            typeLang: String
        ): Flowable<ReqPauseQueueResponse>

        /**
         * isPause and reason travel together; reason is a non-null String, so a caller with
         * nothing to give must still pass some string value.
         */
        fun callPauseQueue(
            token: String,
            counterCode: String,
            queueCode: String,
            isPause: Boolean,
            reason: String
        ): Flowable<PauseQueueResponse>

        fun callCloseQueue(
                token: String,
                counterCode: String,
                queueCode: String
        ): Flowable<CloseQueueResponse>

        fun callSkipQueue(
            token: String,
            counterCode: String,
            queueCode: String
        ): Flowable<SkipQueueResponse>
    }

    interface View {
        fun showProgress()
        fun hideProgress()
        fun showLanguageMaster()
        fun checkOpenClose(openCloseFlag: Boolean)
        fun setSkipQueue()

        fun showCloseQueueSuccess()
        fun setCurrentQueue(reqCurrentQueueResponse: ReqCurrentQueueResponse)
        fun setAmtQueueService(reqAmountQueueByServiceResponse: AmountQueueByServiceResponse)
        fun setCallForwardQueue(callForwardQueueResponse: CallForwardQueueResponse)
        fun setForwardQueueList(reqForwardQueueResponse: ReqForwardQueueResponse)
        /**
         * Receives the pause flag and queue code as plain values rather than a PauseQueueResponse,
         * so the screen gets no response fields here.
         */
        fun setPauseQueue(isPause: Boolean, queueCode: String)
        fun setPauseQueueList(reqPauseQueueResponse: ReqPauseQueueResponse)
        /**
         * Takes a concrete ArrayList of LstReason, not a List, so a caller holding another List
         * type must copy it first.
         */
        fun showDialogReasonPauseQueue(lstReason: ArrayList<LstReason>)
        fun showSuggestionService(reqSuggestionServiceResponse: ReqSuggestionServiceResponse)
        fun setForwardQueueList7003()
        fun setStatus(callQueueResponse: CallQueueResponse)
        fun showSuccessfully()
        fun logout()
        fun noQueueTransaction()
        fun closeChangeLanguageDialog()
        /**
         * Error feedback is split over showErrorMessage, showFail, showErrorService and the
         * numbered variants; only 9001 and 7006 carry no text.
         */
        fun showErrorMessage(text: String)
        fun showFail(text: String)
        fun showErrorService9006(text: String)
        fun showErrorService9001()
        fun showErrorService7006()
        fun showErrorService7003(text: String)
        fun showErrorService(text: String)
    }

    /**
     * Each of the fourteen methods has an Interactor counterpart with the same parameter list,
     * though some are renamed, such as reqLogout beside callLogoutService; none of them returns a
     * value.
     */
    interface Presenter {
        fun reqCallQueue(
            token: String,
            counterCode: String,
            typeLang: String
        )

        fun reqCallForwardQueue(
                token: String,
                counterCode: String,
                queueCode: String,
                typeLang: String
        )

        fun reqLogout(token: String, counterCode: String)

        fun reqEnableCounter(
            token: String,
            counterCode: String,
            openCloseFlag: Boolean
        )

        fun reqReCallQueue(
            token: String,
            counterCode: String,
            queueCode: String
        )

        fun reqCurrentQueue(
            token: String,
            counterCode: String,
            typeLang: String
        )

        fun reqAmountQueueByService(
            token: String,
            amountType: String,
            typeLang: String
        )

        fun reqForwardQueueList(
            token: String,
            counterCode: String,
            typeLang: String
        )

        fun reqPauseQueueList(
            token: String,
            counterCode: String,
            typeLang: String
        )

        fun reqSuggestionService(
            token: String,
            typeLang: String
        )

        fun reqReasonPauseQueue(
            token: String,
            typeLang: String
        )


        /**
         * Mirrors Interactor.callPauseQueue; View.setPauseQueue later takes the same isPause and
         * queueCode pair.
         */
        fun reqPauseQueue(
            token: String,
            counterCode: String,
            queueCode: String,
            isPause: Boolean,
            reason: String
        )

        fun reqCloseQueue(
                token: String,
                counterCode: String,
                queueCode: String
        )

        fun reqSkipQueue(
            token: String,
            counterCode: String,
            queueCode: String
        )
    }
}
