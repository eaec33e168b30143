/*
 * Keeps app-wide flags behind a lazily created singleton. getInstance must run first, because the
 * companion accessors reach the stored instance with a non-null assertion. The printer flag lives
 * in a shared preferences file and is written synchronously with commit. The queue flag goes
 * through Hawk instead.
 */
package com.mivovel.counter.counterservice.helper

import android.content.Context
import android.content.SharedPreferences

import com.orhanobut.hawk.Hawk

class GlobalVar(private val context: Context) {

    private val sharedPreferences: SharedPreferences
        get() = context.getSharedPreferences(Constant.PREF_CHECK, Context.MODE_MULTI_PROCESS or Context.MODE_PRIVATE)

    private val editor: SharedPreferences.Editor
        get() = sharedPreferences.edit()

    companion object {
        var instance: GlobalVar? = null

        fun getInstance(context: Context): GlobalVar {
            if (instance == null) {
                instance = GlobalVar(context)
            }
            return instance!!
        }

        var isConnectPrinter: Boolean
            get() = instance!!.sharedPreferences.getBoolean(Constant.PREF_ISCONNECTPRINT, false)
            set(b) {
                instance!!.editor.putBoolean(Constant.PREF_ISCONNECTPRINT, b).commit()
            }

        fun delConnectPrinter(): Boolean {
            // Held in a local because each read of editor builds a new Editor, so remove and
            // commit must act on the same one.
            val editer = instance!!.editor
            editer.remove(Constant.PREF_ISCONNECTPRINT)
            return editer.commit()
        }

        // Swaps "zh-Hant" and "zh" in either direction; any other code, such as "en", comes back
        // unchanged.
        fun checkLanguage(oldLanguage: String): String{
            var newLang = oldLanguage
            if(oldLanguage == "zh-Hant"){
                newLang = "zh"
            }else if(oldLanguage == "zh"){
                newLang = "zh-Hant"
            }
            return newLang
        }

        var isHaveQueue: Boolean
            get() = Hawk.get(Constant.PREF_IS_HAVE_QUEUE, false)
            set(value) {
                Hawk.put(Constant.PREF_IS_HAVE_QUEUE, value)
            }
    }


}
