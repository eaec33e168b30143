/*
 * Drives the forward-queue request: it shows progress, subscribes to the interactor's stream and
 * maps the response to view callbacks. A response whose return_code equals Status.success triggers
 * forwardQueueSuccess, and any other code passes return_message to showFail. A stream error hides
 * progress and shows the no-internet string. The Disposable field holds the latest subscription so
 * that detachView can cancel it when the screen is destroyed.
 */
package com.mivovel.counter.counterservice.activity.throw_queue.presenter

import android.content.Context

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.helper.Status

import io.reactivex.disposables.Disposable

import timber.log.Timber

class ThrowQueuePresenter(
    val mContext: Context,
    val view: ThrowQueueContractor.View, val interactor: ThrowQueueContractor.Interactor
) : ThrowQueueContractor.Presenter {

    private val prefs: Prefs by lazy {
        Prefs(mContext)
    }

    /**
     * Only the most recent subscription is kept; a second call replaces the reference without
     * disposing the first.
     */
    private var disposable: Disposable? = null

    override fun reqForwardQueue(
        userToken: String, counter_code: String, queue_code: String
        , to_counter_code: String, to_staff_id: Int
        , to_service_code: String, reason: String
    ) {
        view.showProgress()
        disposable = this.interactor.callreqForwardQueue(
            userToken,
            counter_code, queue_code
            , to_counter_code, to_staff_id
            , to_service_code, reason
        ).subscribe(
            {
                // hideProgress runs after the when block for both outcomes, so on success it is
                // called twice, once inside the branch and once after logging.
                if (it != null) {
                    when (it.return_code) {
                        Status.success -> {
                            view.forwardQueueSuccess()
                            view.hideProgress()
                        }
                        else -> {
                            view.showFail(it.return_message)
                        }
                    }
                    Timber.d(it.toString())
                    view.hideProgress()
                }
            },
            {
                view.hideProgress()
                it.printStackTrace()
                view.showFail(mContext.resources.getString(R.string.app_no_internet))
            }
        )
    }

    //Unsubscribe
    fun detachView() {
        // Disposing stops callbacks from reaching a destroyed view; the ?. makes this a no-op when
        // no request was ever started.
        disposable?.dispose()
    }
}
