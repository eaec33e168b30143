/*
 * A header bar that inflates layout_header into itself at full width and shows the app version and
 * an internet status icon. Either constructor runs initialize, which calls GlobalVar.getInstance
 * with the context, inflates the layout and then sets the version label. setStatusNetwork can be
 * called at any time afterwards to switch the icon.
 */
package com.mivovel.counter.counterservice.customview

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mivovel.counter.counterservice.BuildConfig
import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.helper.GlobalVar

class HeaderView : LinearLayout {

    @Throws(PackageManager.NameNotFoundException::class)
    constructor(context: Context) : super(context) {
        initialize()
    }

    @Throws(PackageManager.NameNotFoundException::class)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize()
    }

    @Throws(PackageManager.NameNotFoundException::class)
    private fun initialize() {
        // If the context is null, the GlobalVar call is skipped, but inflation still goes ahead.
        if(context!=null)
        {
            GlobalVar.getInstance(context)
        }
        // Inflation must come before setVersion, because tvVersion and ivStatusInternet exist only
        // inside this inflated layout.
        addView(LayoutInflater.from(context).inflate(R.layout.layout_header, null), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        setVersion()
    }

    fun setStatusNetwork(isConnectedToInternet: Boolean)
    {
        // true shows the green wifi icon, and false shows the red one.
        if(isConnectedToInternet == true)
        {
            findViewById<ImageView>(R.id.ivStatusInternet).setImageResource(R.drawable.ic_connect_wifi_green)
        }
        else
        {
            findViewById<ImageView>(R.id.ivStatusInternet).setImageResource(R.drawable.ic_connect_wifi_red)
        }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun setVersion(){
        // This reads this app's own package info. If the package is not found,
        // NameNotFoundException is thrown out through the constructors.
        val pInfo: PackageInfo =context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
        val version = pInfo.versionName
        val versionUAT = context.getString(R.string.versionUAT)
        val tv_version: TextView = findViewById(R.id.tvVersion)
        // For example, the "dev" flavor with versionUAT "1.2" shows "U 1.2", while any other
        // flavor with versionName "3.0" shows "V 3.0".
        if(BuildConfig.FLAVOR == "dev")
        {
            tv_version.text = "U " + versionUAT
        }
        else
        {
            tv_version.text = "V " + version
        }
    }
}
