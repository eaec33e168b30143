/*
 * Shows a full-width dialog at the bottom of the screen that lists languages in a vertical
 * RecyclerView backed by DialogSelectLanguageAdapter, which receives the same
 * SettingContractor.View. showDialog inflates the layout and looks up the views before running
 * init, setView, setListener, setDialog and setDialogAnimate, so the !! reads in those steps find
 * their views. Closing goes through that view interface: the close button asks it to close the
 * dialog, while back, cancel and dialogDismiss each report the dismissal to it.
 */
package com.mivovel.counter.counterservice.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.activity.setting.presenter.SettingContractor
import com.mivovel.counter.counterservice.adapter.DialogSelectLanguageAdapter
import com.mivovel.counter.counterservice.interface_listener.OnCreateDialogListener
import com.mivovel.counter.counterservice.model.response.LstLanguage

@SuppressLint("InflateParams")
@Suppress("DEPRECATION")
class DialogSelectLanguageCustom : OnCreateDialogListener {

    /// Context ///
    private lateinit var mContext: Context
    private lateinit var activityViews: SettingContractor.View

    /// Data Variable ///
    private var index: Int = 0
    private lateinit var languageList: ArrayList<LstLanguage>
    private var onClickListenerClose: View.OnClickListener? = null

    /// Dialog ///
    private var dialog: Dialog? = null
    private var view: View? = null

    /// Adapter ///
    private var dialogSelectLanguageAdapter: DialogSelectLanguageAdapter? = null

    /// LayoutManager ///
    private var layoutManagerLanguage: LinearLayoutManager? = null

    /// Layout ///
    private var ll_dialog: LinearLayout? = null

    /// RecyclerView ///
    private var recycler_language: RecyclerView? = null

    /// ImageView ///
    private var btn_close: ImageView? = null

    constructor(mContext: Context, languageList: ArrayList<LstLanguage>, activityViews: SettingContractor.View) {
        this.mContext = mContext
        this.languageList = languageList
        this.activityViews = activityViews
        dialog = Dialog(this.mContext)
    }

    fun showDialog() {

        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_language, null)
        ll_dialog = view!!.findViewById(R.id.ll_dialog)
        recycler_language = view!!.findViewById(R.id.recycler_language)
        btn_close = view!!.findViewById(R.id.btn_close)

        init()
        setView()
        setListener()
        setDialog()
        setDialogAnimate()

    }

    override fun setView() {}

    override fun init() {

        layoutManagerLanguage = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        dialogSelectLanguageAdapter = DialogSelectLanguageAdapter(mContext, this.languageList, activityViews)

        recycler_language!!.layoutManager = layoutManagerLanguage
        recycler_language!!.adapter = dialogSelectLanguageAdapter

    }

    override fun setListener() {

        // The close button does not dismiss the dialog itself; it only calls
        // closeChangeLanguageDialog, so the dialog stays open unless that view method closes it.
        btn_close!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                activityViews.closeChangeLanguageDialog()
            }

        })

    }

    override fun setDialog() {
        // Must come before setContentView below, or Android throws.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window!!.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {

                when (keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        // Back dismisses directly and then tells the view. dismiss does not fire
                        // the cancel listener set below, so this path does not report twice.
                        dialog!!.dismiss()
                        activityViews.dialogDismiss()
                    }
                }

                // Returning true consumes every key, so back never reaches the default cancel
                // handling and other keys do nothing.
                return true

            }

        })
        // A tap outside closes it as back does.
        dialog!!.setOnCancelListener { activityViews.dialogDismiss() }
        dialog!!.setContentView(view!!)
        dialog!!.window!!.attributes.windowAnimations = R.style.DialogAnimation_3
        dialog!!.setCancelable(true)
        // Copying the current attributes keeps the flags and animation style set above, and only
        // width, height and gravity change. The dialog then spans the screen width, takes its
        // content's height and sits at the bottom.
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog!!.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.attributes = lp
        dialog!!.window!!.setGravity(Gravity.BOTTOM)
        dialog!!.show()
    }

    override fun setDialogAnimate() {

    }

    /**
     * Unlike the other dialogs, this also notifies the view, so callers get the same report as
     * after back or cancel.
     */
    override fun dialogDismiss() {
        dialog!!.dismiss()
        activityViews.dialogDismiss()
    }

}
