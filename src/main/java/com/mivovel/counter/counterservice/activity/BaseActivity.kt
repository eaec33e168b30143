/*
 * Gives every screen ViewPump inflation over a Calligraphy-wrapped context, a connectivity report
 * tied to the started period, and shared transition helpers. The network callback is registered in
 * onStart and removed in onStop, so each start registers it exactly once; ConnectivityManager
 * refuses a callback object that is already registered. Subclasses get connectivity through
 * setOnConnectListener, which does nothing here.
 */
package com.mivovel.counter.counterservice.activity

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.ViewPumpAppCompatDelegate
import com.mivovel.counter.counterservice.interface_listener.OnConnectedToInternetListener
import dev.b3nedikt.app_locale.AppLocale
import dev.b3nedikt.restring.Restring
import dev.b3nedikt.reword.Reword
import java.util.Locale
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

/**
 * Every screen's base. Views are inflated through ViewPump (Reword puts the Restring texts on them)
 * and Calligraphy (the default font), and each change of connectivity is reported through
 * setOnConnectListener while the screen is started.
 */
open class BaseActivity : AppCompatActivity(), OnConnectedToInternetListener {

    /**
     * Built once and cached, so every getDelegate call returns the same wrapper and AppCompat
     * never holds two delegates with separate state.
     */
    private var viewPumpDelegate: AppCompatDelegate? = null

    /**
     * Lazy, because asking for a system service before the base context is attached fails; the
     * first use is in onStart.
     */
    private val connectivityManager by lazy {
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /**
     * Both callbacks arrive off the UI thread, hence runOnUiThread. onLost concerns one network
     * only while another may still be up, so it re-reads the active network instead of reporting
     * false.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            runOnUiThread { setOnConnectListener(true) }
        }

        override fun onLost(network: Network) {
            runOnUiThread { setOnConnectListener(isConnected()) }
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun getDelegate(): AppCompatDelegate {
        if (viewPumpDelegate == null) {
            viewPumpDelegate = ViewPumpAppCompatDelegate(super.getDelegate(), this) { Restring.wrapContext(it) }
        }
        return viewPumpDelegate!!
    }

    override fun onStart() {
        super.onStart()
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
            networkCallback
        )
        // The callback fires only when a matching network exists, so starting offline would report
        // nothing without this direct check.
        setOnConnectListener(isConnected())
    }

    override fun onStop() {
        super.onStop()
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    @Suppress("DEPRECATION")
    private fun isConnected(): Boolean = connectivityManager.activeNetworkInfo?.isConnected == true

    override fun setOnConnectListener(isConnected: Boolean) {
    }

    fun nextActivity(intent: Intent) {
        startActivity(intent)
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
    }

    fun nextActivityForResult(intent: Intent, requestCode: Int) {
        startActivityForResult(intent, requestCode)
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
    }

    fun fadeActivity(intent: Intent) {
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    open fun previousActivity() {
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right)
    }

    open fun previousActivity(intent: Intent, resultCode: Int) {
        setResult(resultCode, intent)
        previousActivity()
    }

    /**
     * Shows the strings of the given language code: Restring follows AppLocale, and the views
     * already on screen are given that language's texts again.
     */
    fun setLanguageRestring(languageCode: String) {
        // The locale is set before rewording, so Reword reads the texts of the new language.
        AppLocale.desiredLocale = Locale(languageCode)
        Reword.reword(window.decorView)
    }
}
