/*
 * Shows a full-screen, title-less logout confirmation built from the dialog_logout layout, with an
 * OK button and a close icon wired to listeners the caller passes to showDialog. The Dialog is
 * made in the constructor. showDialog inflates the view and stores both listeners, then
 * setListener attaches them and setDialog configures the window, its content and its display.
 * Closes by back key or outside tap report to the SettingContractor.View through its
 * dialogDismiss, while this class's own dialogDismiss only closes the window.
 */
package com.mivovel.counter.counterservice.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.activity.setting.presenter.SettingContractor
import com.mivovel.counter.counterservice.interface_listener.OnCreateDialogListener

class DialogLogoutCustom(private var mContext: Context, private var activityViews: SettingContractor.View) : OnCreateDialogListener {

    private var view: View? = null
    private var dialog: Dialog? = null
    private var ll_dialog: LinearLayout? = null
    private var btn_ok: LinearLayout? = null
    private var btn_close: ImageView? = null
    private var rl_logout: RelativeLayout? = null
    private var onClickListenerClose: View.OnClickListener? = null
    private var onClickListenerOK: View.OnClickListener? = null

    init {

        dialog = Dialog(mContext)
    }

    fun showDialog(onClickListenerClose: View.OnClickListener, onClickListenerOK: View.OnClickListener) {
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_logout, null)
        ll_dialog = view!!.findViewById(R.id.ll_dialog)
        rl_logout = view!!.findViewById(R.id.rl_logout)
        btn_ok = view!!.findViewById(R.id.btn_ok)
        btn_close = view!!.findViewById(R.id.btn_close)
        // Both listeners are stored first because setListener reads these fields.
        this.onClickListenerClose = onClickListenerClose
        this.onClickListenerOK = onClickListenerOK
        init()
        setView()
        setListener()
        setDialog()
        setDialogAnimate()
    }

    override fun init() {

    }

    override fun setView() {

    }

    override fun setListener() {
        btn_ok!!.setOnClickListener(onClickListenerOK)
        btn_close!!.setOnClickListener(onClickListenerClose)
    }

    override fun setDialog() {
        // The window feature request has to come before setContentView.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.setOnKeyListener(object: DialogInterface.OnKeyListener {
            override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {

                // This listener consumes every key, so the Dialog's built-in back-to-cancel never
                // runs and the view must be told here; dismiss alone does not fire the cancel
                // listener set below.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog!!.dismiss()
                    activityViews.dialogDismiss()
                }
                return true
            }
        })
        // A tap outside closes it as back does.
        dialog!!.setOnCancelListener { activityViews.dialogDismiss() }
        dialog!!.setContentView(view!!)
        dialog!!.window!!.attributes.windowAnimations = R.style.DialogAnimation_3 // For custom animation
        dialog!!.show()
    }

    /**
     * Closes the window only; unlike the back-key path it does not call
     * activityViews.dialogDismiss, and dismiss does not trigger the cancel listener.
     */
    override fun dialogDismiss() {
        dialog!!.dismiss()
    }

    override fun setDialogAnimate() {

    }

}
