/*
 * Runs one forward-queue-type request through the interactor and maps its outcome onto the view.
 * Progress shows before the call, and the reply's return_code chooses between storing the response
 * with a success notice, a silent stop, or a failure message. Network or parse errors end in a
 * fail message built from a string resource.
 */
package com.mivovel.counter.counterservice.activity.throw_queue_type.presenter

import android.content.Context

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.helper.Status

import io.reactivex.disposables.Disposable

import timber.log.Timber

class ThrowQueueTypePresenter(val context: Context, val view : ThrowQueueTypeContractor.View,
                              val interactor: ThrowQueueTypeContractor.Interactor ) : ThrowQueueTypeContractor.Presenter{

    /**
     * Holds only the latest subscription; a second request overwrites it, so detachView disposes
     * just that one.
     */
    private var disposable: Disposable? = null

    private val prefs: Prefs by lazy {
        Prefs(context)
    }


    fun detachView(){
        disposable?.dispose()
    }


    override fun reqTypeForwardQueue(
        userToken: String,
        queue_code: String,
        language_code: String,
        counter_code: String
    ) {
        view.showProgress()
        // Both callbacks run on the main thread because the interactor already applies observeOn.
        disposable = interactor.reqTypeForwardQueue(userToken,queue_code,language_code,counter_code).subscribe(
            {response ->
                if (response != null){
                    when(response.return_code){
                        Status.success -> {
                            view.setTypeForwardQueue(response)
                            view.hideProgress()
                            view.showSuccessfully()
                        }
                        Status.invalid_staff -> {
                            view.hideProgress()
                        }
                        else -> {
                            view.showFail(response.return_message)
                        }
                    }
                    Timber.d(response.toString())
                    // Runs after every branch for a non-null reply; a null reply skips all
                    // handling, including this call.
                    view.hideProgress()
                }
            }
        ) { error ->
            view.hideProgress()
            error.printStackTrace()
            view.showFail(context.resources.getString(R.string.app_no_internet))
        }
    }
}
