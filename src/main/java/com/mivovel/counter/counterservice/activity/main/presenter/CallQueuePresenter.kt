/*
 * Backs the call-queue screen. Each req method sends one interactor request and maps the
 * response's return_code onto view callbacks. Most of them have a shared Status.invalid_staff
 * branch, and every method shows the app_no_internet string for any stream error. Some methods
 * first reject blank strings and never reach the interactor. Every subscription goes into one
 * CompositeDisposable that detachView clears. reqCallQueue and reqCurrentQueue reload the paused
 * list through reqPauseQueueList on each emission, and a successful resume in reqPauseQueue
 * recalls the queue through reqReCallQueue.
 */
package com.mivovel.counter.counterservice.activity.main.presenter

import android.content.Context

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.helper.Status

import io.reactivex.disposables.CompositeDisposable

import timber.log.Timber

/**
 * mContext serves both the lazily built Prefs and the no-internet string resource. The view and
 * interactor are supplied by the caller and used by every request.
 */
class CallQueuePresenter(
    val mContext: Context,
    val view: CallQueueContractor.View,
    val interactor: CallQueueContractor.Interactor
) : CallQueueContractor.Presenter {

    /**
     * Holds every subscription made by the req methods. Clearing it disposes those still running
     * so their callbacks stop reaching the view, and the composite stays usable for later adds.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Built on first access, which only the logout success branch makes, so a presenter that never
     * logs out successfully never creates Prefs.
     */
    private val prefs: Prefs by lazy { Prefs(mContext) }

    /**
     * Shows progress, then on Status.success wipes the stored token and counter code and clears
     * loginFlag before calling view.logout. That branch does not hide progress, while the other
     * codes hide it before showing an error. A null response does nothing.
     */
    override fun reqLogout(userToken: String, counter_code: String) {
        view.showProgress()
        // subscribe takes a success handler and an error handler, and the Disposable it returns is
        // added to the composite at the end of the method.
        val disposable = interactor.callLogoutService(userToken, counter_code)
            .subscribe({ response ->
                if (response != null) {
                    when (response.return_code) {
                        Status.success -> {
                            // Empty strings and a false flag are written before view.logout, so
                            // the values are already cleared when it runs.
                            prefs.userToken = ""
                            prefs.counterCode = ""
                            prefs.loginFlag = false
                            view.logout()
                        }
                        Status.invalid_staff -> {
                            view.hideProgress()
                            view.showErrorService9001()
                        }
                        else -> {
                            view.hideProgress()
                            view.showFail(response.return_message)
                        }
                    }
                    // Logged for every non-null response, whatever its code.
                    Timber.d(response.toString())
                }
            }, { t ->
                view.hideProgress()
                // Any error emitted by the stream, not only a network failure, ends here and is
                // shown as the app_no_internet string.
                t.printStackTrace()
                view.showFail(mContext.resources.getString(R.string.app_no_internet))
            })

        compositeDisposable.add(disposable)
    }


    /**
     * open_close_flag is sent to the service and, only on success, passed to view.checkOpenClose.
     * For example, sending true and getting Status.success gives checkOpenClose(true), then
     * hideProgress and the success message. Other codes leave checkOpenClose uncalled.
     */
    override fun reqEnableCounter(userToken: String, counter_code: String, open_close_flag: Boolean) {
        view.showProgress()
        val disposable = interactor.callEnableCounter(userToken, counter_code, open_close_flag)
            .subscribe({ response ->
                if (response != null) {
                    when (response.return_code) {
                        Status.success -> {
                            view.checkOpenClose(open_close_flag)
                            view.hideProgress()
                            view.showSuccessfully()
                        }
                        Status.invalid_staff -> {
                            view.hideProgress()
                            view.showErrorService9001()
                        }
                        else -> {
                            view.hideProgress()
                            view.showFail(response.return_message)
                        }
                    }
                    Timber.d(response.toString())
                }
            }, { t ->
                view.hideProgress()
                t.printStackTrace()
                view.showFail(mContext.resources.getString(R.string.app_no_internet))
            })

        compositeDisposable.add(disposable)
    }


    /**
     * No input checks. On success the whole response goes to view.setStatus and progress is not
     * hidden here. Status.no_queue_transaction gets its own showErrorService7003 carrying the
     * server's message.
     */
    override fun reqCallQueue(userToken: String, counter_code: String, language_code: String) {
        view.showProgress()
        val disposable = interactor.reqCallQueue(userToken, counter_code, language_code)
            .subscribe({ response ->

                reqPauseQueueList(userToken, counter_code, language_code)

                // The paused-list reload above runs for every emission before this null check, so
                // a null response or an error code still refreshes that list. That request runs
                // with its own subscription in the same composite.
                if (response != null) {
                    when (response.return_code) {
                        Status.success -> {
                            view.setStatus(response)
                            view.showSuccessfully()

                        }
                        Status.no_queue_transaction -> {
                            view.hideProgress()
                            view.showErrorService7003(response.return_message)
                        }
                        Status.invalid_staff -> {
                            view.hideProgress()
                            view.showErrorService9001()
                        }
                        else -> {
                            view.hideProgress()
                            view.showFail(response.return_message)
                        }
                    }
                }
            }, { t ->
                view.hideProgress()
                t.printStackTrace()
                view.showFail(mContext.resources.getString(R.string.app_no_internet))
            })

        compositeDisposable.add(disposable)
    }


    /**
     * Validation trims first, so a code of only spaces such as "   " counts as empty. The view
     * gets a message and no request is made. userToken is not checked.
     */
    override fun reqReCallQueue(userToken: String, counter_code: String, queue_code: String) {
        if (counter_code.trim().isEmpty()) {
            view.showErrorMessage("Please enter your counter_code.")

        } else if (queue_code.trim().isEmpty()) {
            view.showErrorMessage("Please enter your queue_code.")

        } else {

            view.showProgress()
            val disposable =
                interactor.reqReCallQueue(userToken, counter_code, queue_code)
                    .subscribe({ response ->
                        if (response != null) {
                            when (response.return_code) {
                                Status.success -> {
                                    view.showSuccessfully()
                                    view.hideProgress()
                                }
                                Status.invalid_staff -> {
                                    view.hideProgress()
                                    view.showErrorService9001()
                                }
                                else -> {
                                    view.showFail(response.return_message)
                                }
                            }
                            Timber.d(response.toString())
                            // Runs for every non-null response after the when, so the else branch,
                            // which shows the failure without hiding, still ends with progress
                            // hidden.
                            view.hideProgress()
                        }
                    }, { t ->
                        view.hideProgress()
                        t.printStackTrace()
                        view.showFail(mContext.resources.getString(R.string.app_no_internet))
                    })

            compositeDisposable.add(disposable)
        }
    }

    /**
     * Same blank checks as reqReCallQueue. On success only view.showCloseQueueSuccess is called,
     * and progress is hidden only on the two error codes and on stream errors. Responses are not
     * logged.
     */
    override fun reqCloseQueue(userToken: String, counter_code: String, queue_code: String) {
        if (counter_code.trim().isEmpty()) {
            view.showErrorMessage("Please enter your counter_code.")

        } else if (queue_code.trim().isEmpty()) {
            view.showErrorMessage("Please enter your queue_code.")

        } else {

            view.showProgress()
            val disposable =
                interactor.callCloseQueue(userToken, counter_code, queue_code)
                    .subscribe({ response ->
                        if (response != null) {
                            when (response.return_code) {
                                Status.success -> {

                                    view.showCloseQueueSuccess()
                                }
                                Status.invalid_staff -> {
                                    view.hideProgress()
                                    view.showErrorService9001()
                                }
                                else -> {
                                    view.hideProgress()
                                    view.showFail(response.return_message)
                                }
                            }
                        }
                    }, { t ->
                        view.hideProgress()
                        t.printStackTrace()
                        view.showFail(mContext.resources.getString(R.string.app_no_internet))
                    })

            compositeDisposable.add(disposable)
        }
    }

    /**
     * No input checks. Status.you_cannot_call_queue is handled silently, with progress hidden and
     * no message shown.
     */
    override fun reqCallForwardQueue(userToken: String, counter_code: String, queue_code: String, language_code: String) {
        view.showProgress()
        val disposable =
            interactor.reqCallForwardQueue(userToken, counter_code, queue_code, language_code)
                .subscribe({ response ->
                    if (response != null) {
                        when (response.return_code) {
                            Status.success -> {
                                // The full response goes to setCallForwardQueue, and nothing from
                                // it is read here.
                                view.setCallForwardQueue(response)
                                view.hideProgress()
                            }
                            Status.you_cannot_call_queue -> {
                                view.hideProgress()
                            }
                            Status.invalid_staff -> {
                                view.hideProgress()
                                view.showErrorService9001()
                            }
                            else -> {
                                view.showFail(response.return_message)
                            }
                        }
                        Timber.d(response.toString())
                        // Covers the else branch, which shows the failure without hiding progress.
                        // It also repeats the hide for the other branches.
                        view.hideProgress()
                    }
                }, { t ->
                    view.hideProgress()
                    t.printStackTrace()
                    view.showFail(mContext.resources.getString(R.string.app_no_internet))
                })

        compositeDisposable.add(disposable)
    }

    /**
     * Only language_code is checked for blank. On success the response's lstReason is handed to
     * view.showDialogReasonPauseQueue after progress is hidden.
     */
    override fun reqReasonPauseQueue(userToken: String, language_code: String) {
        if (language_code.trim().isEmpty()) {
            view.showErrorMessage("Please enter your language_code.")
        } else {

            view.showProgress()
            val disposable =
                interactor.callReasonPauseQueue(userToken, language_code)
                    .subscribe({ response ->
                        if (response != null) {
                            when (response.return_code) {
                                Status.success -> {
                                    view.hideProgress()
                                    view.showDialogReasonPauseQueue(response.lstReason)
                                }
                                Status.invalid_staff -> {
                                    view.hideProgress()
                                    view.showErrorService9001()
                                }
                                else -> {
                                    view.showFail(response.return_message)
                                }
                            }
                            Timber.d(response.toString())
                            view.hideProgress()
                        }
                    }, { t ->
                        view.hideProgress()
                        t.printStackTrace()
                        view.showFail(mContext.resources.getString(R.string.app_no_internet))
                    })

            compositeDisposable.add(disposable)
        }
    }

    /**
     * is_pause is passed to the service and, on success, back to view.setPauseQueue together with
     * queue_code. Any other code leaves the view's pause state untouched.
     */
    override fun reqPauseQueue(userToken: String, counter_code: String, queue_code: String, is_pause: Boolean, reason: String) {
        view.showProgress()
        val disposable =
            interactor.callPauseQueue(userToken, counter_code, queue_code, is_pause, reason)
                .subscribe({ response ->
                    if (response != null) {
                        // Resuming a paused queue calls it again
                        if (!is_pause && response.return_code == Status.success) {
                            // Only a resume the pause service accepted is recalled. reqReCallQueue
                            // shows its own progress, and it shows a validation message instead
                            // when counter_code or queue_code is blank.
                            reqReCallQueue(userToken, counter_code, queue_code)
                        }
                        // The recall above is started before this when, so on a successful resume
                        // setPauseQueue runs after reqReCallQueue has already shown progress and
                        // sent its own request.
                        when (response.return_code) {
                            Status.success -> {
                                view.hideProgress()
                                view.setPauseQueue(is_pause,queue_code)
                            }
                            Status.invalid_staff -> {
                                view.hideProgress()
                                view.showErrorService9001()
                            }
                            else -> {
                                view.showFail(response.return_message)
                            }
                        }
                        Timber.d(response.toString())
                        view.hideProgress()
                    }
                }, { t ->
                    view.hideProgress()
                    t.printStackTrace()
                    view.showFail(mContext.resources.getString(R.string.app_no_internet))
                })

        compositeDisposable.add(disposable)
    }

    /**
     * No input checks. Success calls view.setSkipQueue without passing anything from the response,
     * and the trailing hideProgress covers the else branch.
     */
    override fun reqSkipQueue(userToken: String, counter_code: String, queue_code: String) {
        view.showProgress()
        val disposable =
            interactor.callSkipQueue(userToken, counter_code, queue_code)
                .subscribe({ response ->
                    if (response != null) {
                        when (response.return_code) {
                            Status.success -> {
                                view.setSkipQueue()
                                view.hideProgress()
                            }
                            Status.invalid_staff -> {
                                view.hideProgress()
                                view.showErrorService9001()
                            }
                            else -> {
                                view.showFail(response.return_message)
                            }
                        }
                        Timber.d(response.toString())
                        view.hideProgress()
                    }
                }, { t ->
                    view.hideProgress()
                    t.printStackTrace()
                    view.showFail(mContext.resources.getString(R.string.app_no_internet))
                })

        compositeDisposable.add(disposable)
    }


    /**
     * Only counter_code is checked, so a blank language_code still goes to the service. Like
     * reqCallQueue, it reloads the paused list for every emission before looking at the response.
     * On success the response goes to view.setCurrentQueue without hiding progress here.
     */
    override fun reqCurrentQueue(userToken: String, counter_code: String, language_code: String) {
        if (counter_code.trim().isEmpty()) {
            view.showErrorMessage("Please enter your counter_code.")

        } else {

            view.showProgress()
            val disposable =
                interactor.callCurrentQueue(userToken, counter_code, language_code)
                    .subscribe({ response ->

                        reqPauseQueueList(userToken, counter_code, language_code)

                        if (response != null) {
                            when (response.return_code) {
                                Status.success -> {
                                    view.setCurrentQueue(response)
                                }
                                Status.invalid_staff -> {
                                    view.hideProgress()
                                    view.showErrorService9001()
                                }
                                else -> {
                                    view.hideProgress()
                                    view.showFail(response.return_message)
                                }
                            }
                        }
                    }, { t ->
                        view.hideProgress()
                        t.printStackTrace()
                        view.showFail(mContext.resources.getString(R.string.app_no_internet))
                    })

            compositeDisposable.add(disposable)
        }
    }

    /**
     * Never shows or hides progress, so when chained from reqCallQueue or reqCurrentQueue it
     * leaves their progress state to them. A blank counter_code stops it before any request.
     */
    override fun reqPauseQueueList(userToken: String, counter_code: String, language_code: String) {
        if (counter_code.trim().isEmpty()) {
            view.showErrorMessage("Please enter your language_code.")

        } else {

            val disposable =
                interactor.callPauseQueueList(userToken, counter_code, language_code)
                    .subscribe({ response ->
                        if (response != null) {
                            when (response.return_code) {
                                Status.success -> {
                                    view.setPauseQueueList(response)
                                }
                                Status.no_queue_transaction -> {
                                    // An empty paused list is reported through noQueueTransaction
                                    // rather than as an error message.
                                    view.noQueueTransaction()
                                }
                                Status.invalid_staff -> {
                                    view.showErrorService9001()
                                }
                                else -> {
                                    view.showFail(response.return_message)
                                }
                            }
                            Timber.d(response.toString())
                        }
                    }, { t ->
                        t.printStackTrace()
                        view.showFail(mContext.resources.getString(R.string.app_no_internet))
                    })

            compositeDisposable.add(disposable)
        }
    }

    /**
     * Same shape as reqPauseQueueList: no progress handling, a blank counter_code stops it, and
     * responses are not logged.
     */
    override fun reqForwardQueueList(userToken: String, counter_code: String, language_code: String) {
        if (counter_code.trim().isEmpty()) {
            view.showErrorMessage("Please enter your language_code.")

        } else {

            val disposable =

                interactor.callForwardQueueList(userToken, counter_code, language_code)
                    .subscribe({ response ->
                        if (response != null) {
                            when (response.return_code) {
                                Status.success -> {
                                    view.setForwardQueueList(response)
                                }
                                Status.no_queue_transaction -> {
                                    // Status.no_queue_transaction maps to setForwardQueueList7003
                                    // instead of an error, so an empty forward list is a normal
                                    // result for the view.
                                    view.setForwardQueueList7003()
                                }
                                Status.invalid_staff -> {
                                    view.showErrorService9001()
                                }
                                else -> {
                                    view.showFail(response.return_message)
                                }
                            }
                        }
                    }, { t ->
                        t.printStackTrace()
                        view.showFail(mContext.resources.getString(R.string.app_no_internet))
                    })

            compositeDisposable.add(disposable)
        }
    }

    /**
     * No input check and no invalid_staff branch. Every code other than Status.success, including
     * that one, goes to view.showFail with the server's message.
     */
    override fun reqSuggestionService(userToken: String, language_code: String) {
        view.showProgress()
        val disposable =
            interactor.callSuggestionService(userToken, language_code)
                .subscribe({ response ->
                    if (response != null) {
                        when (response.return_code) {
                            Status.success -> {
                                view.showSuggestionService(response)
                                view.hideProgress()
                            }
                            else -> {
                                view.hideProgress()
                                view.showFail(response.return_message)
                            }
                        }
                    }
                }, { t ->
                    view.hideProgress()
                    t.printStackTrace()
                    view.showFail(mContext.resources.getString(R.string.app_no_internet))
                })

        compositeDisposable.add(disposable)
    }

    /**
     * amount_type must be non-blank after trimming, and language_code is not checked. No progress
     * is shown. Like reqSuggestionService, any code other than Status.success becomes a showFail
     * with the return message.
     */
    override fun reqAmountQueueByService(userToken: String, amount_type: String, language_code: String) {
        if (amount_type.trim().isEmpty()) {
            view.showErrorMessage("Please enter your amount_type.")

        } else {
            val disposable =
                interactor.callAmountQueueByService(userToken, amount_type, language_code)
                    .subscribe({ response ->
                        if (response != null) {
                            when (response.return_code) {
                                Status.success -> {
                                    // The whole response is handed to the view, and nothing is
                                    // read from it here.
                                    view.setAmtQueueService(response)
                                }
                                else -> {
                                    view.showFail(response.return_message)
                                }
                            }
                        }
                    }, { t ->
                        t.printStackTrace()
                        view.showFail(mContext.resources.getString(R.string.app_no_internet))
                    })

            compositeDisposable.add(disposable)
        }
    }

    /**
     * Has no override, so it is not part of CallQueueContractor.Presenter. It disposes all pending
     * requests, so their later results never reach the view, while new req calls still work
     * afterwards.
     */
    fun detachView() {
        compositeDisposable.clear()
    }
}
