/*
 * Drives the login screen. Each method calls one interactor request, subscribes to its reply and
 * maps the reply's return_code onto View callbacks and saved preferences. A successful login
 * stores the user and board tokens and sets the login flag, and a check-in stores the counter
 * code. A logout, or a check-in refused with invalid_staff, clears these values again. Login,
 * language, check-in and logout subscriptions go into compositeDisposable, so detachView must be
 * called when the screen goes away to stop late replies reaching the view. Every failure of those
 * four requests is shown as the no-internet message.
 */
package com.mivovel.counter.counterservice.activity.login.presenter

import android.content.Context

import com.orhanobut.hawk.Hawk
import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.helper.Status

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import timber.log.Timber

class MainPresenter(
    val context: Context, val view: MainContractor.View,
    val interactor: MainContractor.Interactor
) : MainContractor.Presenter {
    /**
     * Holds only the latest subscription. Each request overwrites it, so the composite, not this
     * field, keeps earlier subscriptions disposable.
     */
    private var disposable: Disposable? = null
    /**
     * Login, language, check-in and logout requests still in flight, until detachView clears them.
     * The language file downloads are not held here: they store the texts the next screens show.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Built on first use, which happens inside a reply handler.
     */
    private val prefs by lazy {
        Prefs(context)
    }

    override fun clickLogin(
        login_name: String,
        password: String,
        board_token: String,
        fcm_token: String
    ) {

        view.showProgress()
        // Wipes all Hawk storage before the request is made, so it is empty whatever the login
        // outcome.
        Hawk.deleteAll()
        disposable = interactor.callLoginService(
            login_name,
            password,
            board_token,
            fcm_token
        )
            .subscribe(Consumer { response ->

                if (response != null) {
                    when (response.return_code) {
                        // Progress is left showing here; only the other outcomes hide it.
                        Status.success -> {
                            prefs.userToken = response.token
                            prefs.boardToken = board_token
                            view.showSuccessfully()
                            prefs.loginFlag = true
                        }
                        Status.invalid_staff -> {
                            // Passes incorrect_field, not return_message, with isLogout false.
                            view.showErrorService9001(response.incorrect_field, false)
                            view.hideProgress()
                        }
                        else -> {
                            view.hideProgress()
                            view.showFail(response.return_message)
                        }
                    }
                }
            }, Consumer { e ->
                view.hideProgress()
                e.printStackTrace()
                // Any error, whether from the network or elsewhere in the chain, is shown as the
                // no-internet text.
                view.showFail(context.resources.getString(R.string.app_no_internet))
            })
        compositeDisposable.add(disposable!!)
    }

    override fun reqLanguage(system_token: String) {
        view.showProgress()
        disposable = interactor.callLanguage(system_token)
            .subscribe(Consumer { response ->

                if (response != null) {

                    // hideProgress runs twice on success and once otherwise. A null reply leaves
                    // the progress showing.
                    when (response.return_code) {
                        Status.success -> {
                            view.setLanguage(response)
                            view.hideProgress()
                        }

                        else -> view.showFail(response.return_message)
                    }
                    Timber.d("" + response.toString())
                    view.hideProgress()
                }
            }, Consumer { e ->
                view.hideProgress()
                e.printStackTrace()
                view.showFail(context.resources.getString(R.string.app_no_internet))
            })
        compositeDisposable.add(disposable!!)
    }

    override fun reqCheckIn(userToken: String, counter_code: String, language_code: String) {
        view.showProgress()

        disposable = interactor.callCheckIn(userToken, counter_code, language_code)
            .subscribe(Consumer { response ->

                if (response != null) {

                    when (response.return_code) {
                        Status.success -> {
                            // The saved counter code comes from the reply, not from the
                            // counter_code argument.
                            prefs.counterCode = response.counter_code
                            view.setCheckIn(response)
                        }
                        Status.invalid_counter -> {
                            view.showErrorService7001(response.return_message)
                        }
                        // Clears the token and counter code but leaves loginFlag as it was.
                        Status.invalid_staff-> {
                            prefs.userToken = ""
                            prefs.counterCode = ""
                            view.logout()
                        }
                        else -> view.showFail(response.return_message)
                    }
                }
                // This sits outside the null check, so progress is hidden even when the reply is
                // null.
                view.hideProgress()
            }, Consumer { e ->
                view.hideProgress()
                e.printStackTrace()
                view.showFail(context.resources.getString(R.string.app_no_internet))
            })
        compositeDisposable.add(disposable!!)
    }

    override fun callJsonLanguage() {
        // No progress is shown and errors are only printed, so the view hears nothing when this
        // fails.
        disposable = interactor.callJsonLanguage()
            .subscribe(Consumer { response ->

                if (response != null) {
                    view.showJsonLanguage(response)
                }
            }, Consumer { e ->
                e.printStackTrace()
            })
    }

    override fun callJsonLanguageJson(keyLanguage:String,url: String) {
        Timber.d(""+ keyLanguage)
        Timber.d(""+ url)
        disposable = interactor.callJsonLanguageJson(url)
            .subscribe(Consumer { text ->
                Timber.d("text json: $text")
                if (text != null) {
                    // keyLanguage is only passed through to the view alongside the downloaded
                    // text.
                    view.showJsonLanguageJson(keyLanguage,text)
                }
            }, Consumer { e ->
                e.printStackTrace()
            })
    }

    override fun reqLogout(userToken: String, counter_code: String) {
        view.showProgress()
        disposable = interactor.callLogoutService(userToken, counter_code)
            .subscribe(Consumer { response ->

                if (response != null) {

                    when (response.return_code) {
                        // A successful logout resets all three stored values before telling the
                        // view.
                        Status.success -> {
                            prefs.userToken = ""
                            prefs.counterCode = ""
                            prefs.loginFlag = false
                            view.logout()
                            view.hideProgress()
                        }

                        Status.invalid_staff -> {
                            view.hideProgress()
                            // Here isLogout is true and return_message is passed, unlike the login
                            // case.
                            view.showErrorService9001(response.return_message,true)
                        }
                        else -> {
                            view.hideProgress()
                            view.showFail(response.return_message)
                        }
                    }
                    Timber.d(response.toString())
                }
            }, Consumer { e ->
                view.hideProgress()
                e.printStackTrace()
                view.showFail(context.resources.getString(R.string.app_no_internet))
            })
        compositeDisposable.add(disposable!!)
    }

    /**
     * Disposes of the login, language, check-in and logout requests so their replies stop reaching
     * the view.
     */
    fun detachView() {
        // clear disposes the held subscriptions but, unlike dispose, leaves the composite usable,
        // so requests made afterwards are tracked again.
        compositeDisposable.clear()
    }

}
