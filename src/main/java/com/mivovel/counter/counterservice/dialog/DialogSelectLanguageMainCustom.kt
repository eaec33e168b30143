/*
 * Shows a full-width dialog at the bottom of the screen that lists languages in a vertical
 * RecyclerView, with the list adapter and the close button both tied to the MainContractor.View
 * passed in. showDialog inflates the layout and looks up its views, then runs the
 * OnCreateDialogListener steps in a fixed order: init wires the list, setListener wires the close
 * button, and setDialog sets up the window and shows it. isShow is the state other code can read:
 * init sets it, and the back key or dialogDismiss clears it.
 */
package com.mivovel.counter.counterservice.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.activity.login.presenter.MainContractor
import com.mivovel.counter.counterservice.adapter.DialogSelectLanguageMainAdapter
import com.mivovel.counter.counterservice.interface_listener.OnCreateDialogListener
import com.mivovel.counter.counterservice.model.response.LstLanguage

class DialogSelectLanguageMainCustom(private var mContext: Context, private var languageList: ArrayList<LstLanguage>, private var activityViews: MainContractor.View) : OnCreateDialogListener {


    /**
     * True from init until the back key or dialogDismiss runs; no other path in this class clears
     * it.
     */
    var isShow: Boolean = false
    private var index: Int = 0

    /**
     * Every showDialog call builds a new Dialog and runs setDialog on it, because requestFeature
     * there must come before setContentView.
     */
    private var dialog: Dialog = Dialog(mContext)
    private lateinit var view: View
    private var onClickListenerClose: View.OnClickListener? = null
    private lateinit var ll_dialog: LinearLayout
    private lateinit var btn_close: ImageView
    private lateinit var layoutManagerLanguage: LinearLayoutManager
    private lateinit var dialogSelectLanguageMainAdapter: DialogSelectLanguageMainAdapter
    private lateinit var recycler_language: RecyclerView

    /**
     * The view lookups must come first because init reads recycler_language and setListener reads
     * btn_close, and setDialog runs last because it puts the inflated view into the window and
     * shows it.
     */
    fun showDialog() {
        dialog = Dialog(mContext)
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_language, null)
        ll_dialog = view.findViewById(R.id.ll_dialog)
        btn_close = view.findViewById(R.id.btn_close)
        recycler_language = view.findViewById(R.id.recycler_language)
        init()
        setView()
        setListener()
        setDialog()
        setDialogAnimate()
    }


    override fun init() {
        isShow = true
        layoutManagerLanguage = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        // The adapter gets the same activityViews that the close button notifies.
        dialogSelectLanguageMainAdapter = DialogSelectLanguageMainAdapter(mContext,languageList,activityViews)
        recycler_language.layoutManager = layoutManagerLanguage
        recycler_language.adapter = dialogSelectLanguageMainAdapter

    }

    override fun setView() {

    }

    override fun setListener() {

        btn_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The button does not dismiss the dialog itself; it only notifies activityViews.
                activityViews.closeChangeLanguageDialog()
            }
        })
    }

    override fun setDialog() {

        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    isShow = false
                    dialog.dismiss()
                }
                // Returning true consumes every key event, so only the back key has any effect and
                // the dialog's default back handling never receives it.
                return true
            }
        })

        dialog.setContentView(view)
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation_3
        dialog.setCancelable(true)
        // The current attributes, which already carry the animation style set above, are copied so
        // that only the size changes: full screen width and content height, which with bottom
        // gravity places the panel along the bottom edge.
        val lp = WindowManager.LayoutParams()
        val window = dialog.window!!
        lp.copyFrom(window.attributes)
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = lp
        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.show()

    }

    override fun setDialogAnimate() {

    }

    /**
     * isShow is cleared before dismissing, so a caller that checks the flag sees false at once.
     */
    override fun dialogDismiss() {
        isShow = false
        dialog.dismiss()
    }
}
