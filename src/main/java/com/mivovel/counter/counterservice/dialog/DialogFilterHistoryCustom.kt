/*
 * Shows a full-screen dialog with no title that lists filter choices from a list of
 * FilterDialogModel in a vertical RecyclerView, with OK and close buttons whose click listeners
 * come from the caller. The constructor keeps the context and the list and creates the Dialog.
 * showDialog then inflates the layout, looks up its views and runs init, setView, setListener,
 * setDialog and setDialogAnimate in that order, because each step uses views or listeners set by
 * the ones before it. The context must be a HistoryActivity, because closing with Back or with
 * dialogDismiss clears that activity's isClick flag.
 */
package com.mivovel.counter.counterservice.dialog

import android.app.Dialog
import android.content.Context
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

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.activity.history.ui.HistoryActivity
import com.mivovel.counter.counterservice.adapter.DialogFilterHistoryAdapter
import com.mivovel.counter.counterservice.interface_listener.OnCreateDialogListener
import com.mivovel.counter.counterservice.model.response.FilterDialogModel

import java.util.ArrayList

class DialogFilterHistoryCustom : OnCreateDialogListener {
    private var mContext: Context? = null
    private var filterList: ArrayList<FilterDialogModel> = ArrayList()
    private var filterSelect = 0
    private var dialogFilterHistoryAdapter: DialogFilterHistoryAdapter? = null
    private var layoutManagerFilter: LinearLayoutManager? = null
    private var dialog: Dialog? = null
    private var view: View? = null
    private var ll_dialog: LinearLayout? = null
    private var onClickListenerClose: View.OnClickListener? = null
    private var onClickListenerOk: View.OnClickListener? = null

    private var btn_close: ImageView? = null
    private var btn_ok: RelativeLayout? = null
    private var recycler_filter: RecyclerView? = null

    constructor(mContext: Context, filterList: ArrayList<FilterDialogModel>) {
        this.mContext = mContext
        // The list is stored as given, not copied, and is later handed to the adapter.
        this.filterList = filterList
        this.dialog = Dialog(mContext)
    }

    /**
     * Call this once per instance. A second call would reach requestFeature after setContentView
     * on the same Dialog, which Android rejects with an exception.
     */
    fun showDialog(onClickListenerClose: View.OnClickListener, onClickListenerOK: View.OnClickListener) {
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_filter_history, null)
        btn_close = view!!.findViewById(R.id.btn_close)
        btn_ok = view!!.findViewById(R.id.btn_ok)
        recycler_filter = view!!.findViewById(R.id.recycler_filter)

        this.onClickListenerClose = onClickListenerClose
        this.onClickListenerOk = onClickListenerOK

        init()
        setView()
        setListener()
        setDialog()
        setDialogAnimate()
    }

    override fun init() {
        // The RecyclerView needs both a layout manager and an adapter before it draws any rows.
        // Here rows stack top to bottom, not reversed.
        layoutManagerFilter = LinearLayoutManager(mContext,RecyclerView.VERTICAL, false)
        dialogFilterHistoryAdapter = DialogFilterHistoryAdapter(mContext!! ,filterList)

        recycler_filter!!.layoutManager = layoutManagerFilter
        recycler_filter!!.adapter = dialogFilterHistoryAdapter
    }

    override fun setView() {
    }

    override fun setListener() {
        btn_ok!!.setOnClickListener(onClickListenerOk)
        btn_close!!.setOnClickListener(onClickListenerClose)
    }

    override fun setDialog() {
        // requestFeature has to run before the setContentView below, or Android throws.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window!!.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Returning true consumes every key event, so keys other than Back are swallowed while the
        // dialog has focus. Back alone closes the dialog and resets the activity flag, the same as
        // dialogDismiss does.
        dialog!!.setOnKeyListener { dialogInterface, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog!!.dismiss()
                (mContext as HistoryActivity).isClick = false
            }
            true
        }
        dialog!!.setContentView(view!!)
        dialog!!.window!!.attributes.windowAnimations = R.style.DialogAnimation_3
        dialog!!.show()
    }

    override fun setDialogAnimate() {

    }

    override fun dialogDismiss() {
        dialog!!.dismiss()
        (mContext as HistoryActivity).isClick = false
    }

}
