/*
 * Checks that the app starts the way Android would start it. The manifest's application must be a
 * BaseApplication, and the package's launch intent must name MainActivity. The screen opened from
 * that intent must show its login button and all three input fields, and its title, field hints
 * and button text are printed to the test output.
 */
package com.mivovel.counter.counterservice

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.mivovel.counter.counterservice.activity.BaseApplication
import com.mivovel.counter.counterservice.activity.login.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class LauncherTest : AppTest() {

    /** Android's start: the manifest's application, then its MAIN/LAUNCHER activity. */
    @Test
    fun launcherShowsLoginForm() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is BaseApplication)
        // getLaunchIntentForPackage answers from the manifest's MAIN/LAUNCHER entry, and the !!
        // fails the test when no launcher activity is declared.
        val start = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, start.component!!.className)
        val activity = launch(MainActivity::class.java, start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        waitUntil { activity.findViewById<View>(R.id.btn_login).visibility == View.VISIBLE }
        listOf(R.id.edt_name, R.id.edt_password, R.id.edt_branch).forEach {
            assertEquals(View.VISIBLE, activity.findViewById<EditText>(it).visibility)
        }
        println("Login screen up: " + activity.findViewById<TextView>(R.id.txt_title_login).text +
            " | " + listOf(R.id.edt_name, R.id.edt_password, R.id.edt_branch).joinToString(" | ") { activity.findViewById<EditText>(it).hint } +
            " | " + activity.findViewById<TextView>(R.id.tv_login).text)
    }
}
