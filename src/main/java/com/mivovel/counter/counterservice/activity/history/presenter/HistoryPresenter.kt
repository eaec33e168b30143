/*
 * Runs the history screen's two requests and turns each reply into view calls. Each method shows
 * progress and subscribes to the interactor's Flowable. On a success return code it hands the
 * reply to the view; otherwise it shows the server's message. A stream error shows the no-internet
 * text. All subscriptions sit in one CompositeDisposable that detachView clears, and the list
 * request also tracks its own subscription so a repeat call cancels the previous one.
 */
package com.mivovel.counter.counterservice.activity.history.presenter

import android.content.Context
import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.helper.Status
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import timber.log.Timber

class HistoryPresenter(
    val mContext: Context,
    val view: HistoryContractor.View,
    val interactor: HistoryContractor.Interactor
) : HistoryContractor.Presenter {
    /**
     * Holds the latest subscription from either method. It is assigned just before being added to
     * the container, so the non-null assertions below hold.
     */
    private var disposable: Disposable? = null
    /**
     * Every request still in flight, list or detail, until detachView clears them.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * The list request still in flight; a newer list request disposes of it, so an older reply
     * can't overwrite newer data.
     */
    private var historyQueueDisposable: Disposable? = null
    private val prefs: Prefs by lazy { Prefs(mContext) }

    override fun reqHistoryQueue(
        userToken: String,
        counter_code: String,
        language_code: String,
        lstQueueStatus: ArrayList<Int>
    ) {
        view.showProgress()

        // CompositeDisposable.remove disposes the item as well as removing it. On the first call
        // the field is null and nothing happens.
        historyQueueDisposable?.let { compositeDisposable.remove(it) }
        disposable = interactor.callReqHistoryQueue(
            userToken,
            counter_code,
            language_code,
            lstQueueStatus
        ).subscribe(

            { response ->
                if (response != null) {
                    when (response.return_code) {
                        Status.success -> {
                            view.setHistoryAdapter(response)
                            view.hideProgress()
                        }
                        else -> {

                            view.showFail(response.return_message)
                        }
                    }
                    Timber.d(response.toString())
                    // Runs for both outcomes, so a failure reply still ends the progress
                    // indicator; on success it only repeats the earlier hideProgress call.
                    view.hideProgress()
                }

            },

            {
                view.hideProgress()

                it.printStackTrace()
                // Any stream error, whatever its cause, is reported with the same no-internet
                // text.
                view.showFail(mContext.resources.getString(R.string.app_no_internet))
            })
        historyQueueDisposable = disposable
        compositeDisposable.add(disposable!!)

    }

    override fun reqHistoryQueueDetail(userToken: String, queue_code: String,language_code: String) {

        when {
            // A code of only spaces, such as "  ", trims to empty and stops here, before progress
            // is shown or any request is made.
            queue_code.trim().isEmpty() -> {
                view.showErrorMessage("Please enter your queue_code.")
                return
            }
        }
        view.showProgress()

        disposable = interactor.callReqHistoryQueueDetail(userToken, queue_code,language_code)
            .subscribe({

                if (it != null) {
                    when (it.return_code) {
                        Status.success -> {
                            view.setHistoryDetail(it)
                            view.hideProgress()
                        }
                        else->{

                            view.showFail(it.return_message)
                        }
                    }
                    Timber.d(it.toString())
                    view.hideProgress()
                }
            }, {
                view.hideProgress()
                it.printStackTrace()
                view.showFail(mContext.resources.getString(R.string.app_no_internet))

            })
        compositeDisposable.add(disposable!!)

    }

    /**
     * Disposes of every pending request so its callbacks stop reaching the view.
     */
    fun detachView() {
        compositeDisposable.clear()
    }


}
