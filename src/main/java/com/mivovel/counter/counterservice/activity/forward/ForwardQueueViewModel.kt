/*
 * Runs two requests through ThrowQueueInteractor and turns their results into ViewState values on
 * one LiveData. reqTypeForwardQueue fetches a list of LstServiceModel and delivers it as
 * TypeForward. reqForwardQueue sends the forward itself and reports Loading, then Successfully or
 * Fail. Each request keeps its own Disposable, and onCleared disposes both so no results arrive
 * after the ViewModel is gone. The nested Factory builds instances from an Application and an
 * interactor.
 */
package com.mivovel.counter.counterservice.activity.forward

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.mivovel.counter.counterservice.activity.throw_queue.datasource.ThrowQueueInteractor
import com.mivovel.counter.counterservice.helper.Status
import com.mivovel.counter.counterservice.model.response.LstServiceModel
import io.reactivex.disposables.Disposable
import timber.log.Timber

class ForwardQueueViewModel
constructor(
    application: Application,
    private val interactor: ThrowQueueInteractor
) : AndroidViewModel(application){

    // Subscription of the latest reqForwardQueue call, disposed in onCleared.
    private var disposable: Disposable? = null
    private var disposableTypeForward: Disposable? = null

    // Only this class writes states; observers get the read-only viewState below.
    private val _viewState: MutableLiveData<ViewState> = MutableLiveData()
    val viewState: LiveData<ViewState> get() = _viewState

    // Both requests post to this same stream, so a Fail carries no mark of which request produced
    // it.
    sealed class ViewState {
        class Loading(val isLoading:Boolean) : ViewState()
        object Successfully : ViewState()
        class Fail(val throws: Throwable) : ViewState()
        class TypeForward(val data: List<LstServiceModel>) : ViewState()
    }


    override fun onCleared() {
        super.onCleared()
        disposable?.dispose()
        disposableTypeForward?.dispose()
        Timber.d("Forward Queq cleared")
    }

    fun reqForwardQueue(
        userToken : String,
        counter_code : String,
        queue_code : String,
        to_counter_code : String,
        to_staff_id : Int,
        to_service_code : String,
        reason : String
    ) {
        // doOnSubscribe posts Loading(true) before the call starts. doFinally runs after the
        // success or error handler, or on dispose, so Loading(false) reaches observers after
        // Successfully or Fail.
        disposable = interactor.callreqForwardQueue(
            userToken,
            counter_code,
            queue_code,
            to_counter_code,
            to_staff_id,
            to_service_code,
            reason
        )
            .doOnSubscribe { _viewState.postValue(ViewState.Loading(true)) }
            .doFinally { _viewState.value = ViewState.Loading(false)}
            .subscribe(
                {
                    it?.let {
                        // "0000" is the success return code
                        when(it.return_code){
                            Status.success -> {
                                _viewState.value = ViewState.Successfully
                            }
                            else -> {
                                // Any other return code becomes Fail, with the server's
                                // return_message wrapped in a Throwable, so observers handle a
                                // refused request the same way as a stream error.
                                _viewState.value = ViewState.Fail(Throwable(it.return_message))
                            }
                        }
                    }
                },
                {
                    // Errors signalled by the interactor's stream end up as the same Fail state.
                    _viewState.value = ViewState.Fail(it)
                }
            )
    }
    // Unlike reqForwardQueue, this emits no Loading states; the whole lstService list is handed
    // over as TypeForward, and any error becomes Fail.
    fun reqTypeForwardQueue(
        userToken : String,
        queue_code : String,
        language_code : String,
        counter_code : String
    ){
        disposableTypeForward = interactor.reqTypeForwardQueue(
            userToken,
            queue_code,
            language_code,
            counter_code
        ).subscribe(
            {
                _viewState.value = ViewState.TypeForward(it.lstService)
            },
            {
                _viewState.value = ViewState.Fail(it)
            }
        )
    }
    class Factory(
        private val application: Application,
        private val interactor: ThrowQueueInteractor
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only ForwardQueueViewModel or one of its supertypes passes this check, and any other
            // class throws, so the unchecked cast below only runs for a matching request.
            if (modelClass.isAssignableFrom(ForwardQueueViewModel::class.java)) {
                return ForwardQueueViewModel(
                    application,
                    interactor
                ) as T
            } else {
                throw IllegalArgumentException("ViewModel Not Found")
            }
        }
    }
}
