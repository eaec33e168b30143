/*
 * Shows a full-screen dialog for pausing a queue: it prints the queue number and builds one radio
 * button for each LstReason. showDialog inflates the layout and looks up the views first, then
 * runs init, setView, setListener, setDialog and setDialogAnimate in that order. Each later step
 * reads those views with !!, so none of them can run before the lookups. Picking a reason stores
 * its text in reason_desc and shows or hides the free-text field. The caller's OK handler can then
 * read the final text through getReasonDesc.
 */
package com.mivovel.counter.counterservice.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.interface_listener.OnCreateDialogListener
import com.mivovel.counter.counterservice.model.response.LstReason

@SuppressLint("InflateParams")
@Suppress("DEPRECATION")
class DialogPauseQueueCustom : OnCreateDialogListener {

    /// Context //
    private lateinit var mContext: Context

    /// Data Variable ///
    private lateinit var pauseQueue: ArrayList<LstReason>
    private lateinit var onClickListenerClose: View.OnClickListener
    private lateinit var onClickListenerOk: View.OnClickListener
    private lateinit var queue_no: String
    private var reason_desc = ""

    /// Dialog ///
    private var dialog: Dialog? = null
    private var view: View? = null

    /// Layout ///
    private var ll_dialog: LinearLayout? = null
    private var btn_ok: LinearLayout? = null
    private var ll_choice: LinearLayout? = null
    private var ll_other_reason: LinearLayout? = null

    /// TextView ///
    private var tv_pause_queue: TextView? = null
    private var tv_title: TextView? = null
    private var tv_pause_queu_ok: TextView? = null

    /// ImageView ///
    private var btn_close: ImageView? = null

    /// EditText ///
    private var edt_other_reason: EditText? = null

    /// RadioButton ///
    private var radio_reason: RadioButton? = null
    private var radio_pause_queue: RadioGroup? = null

    constructor(mContext: Context, pauseQueue: ArrayList<LstReason>, queue_no: String) {
        this.mContext = mContext
        this.pauseQueue = pauseQueue
        this.queue_no = queue_no
        this.reason_desc = ""
        dialog = Dialog(this.mContext)
    }

    /**
     * The caller's listeners are attached to the OK and close buttons as given, so any closing on
     * those taps has to come from them calling dialogDismiss.
     */
    fun showDialog(onClickListenerClose: View.OnClickListener, onClickListenerOK: View.OnClickListener) {

        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_pause_queue, null)
        btn_ok = view!!.findViewById(R.id.btn_ok)
        btn_close = view!!.findViewById(R.id.btn_close)
        radio_reason = view!!.findViewById(R.id.radio_reason)
        radio_pause_queue = view!!.findViewById(R.id.radio_pause_queue)
        tv_pause_queue = view!!.findViewById(R.id.tv_pause_queue)
        tv_pause_queu_ok = view!!.findViewById(R.id.tv_pause_queu_ok)
        edt_other_reason = view!!.findViewById(R.id.edt_other_reason)
        ll_other_reason = view!!.findViewById(R.id.ll_other_reason)

        this.onClickListenerClose = onClickListenerClose
        this.onClickListenerOk = onClickListenerOK

        init()
        setView()
        setListener()
        setDialog()
        setDialogAnimate()

    }

    override fun setView() {
        tv_pause_queue!!.text = queue_no
    }

    override fun init() {

        for (i in 0 until pauseQueue.size) {

            var rb = RadioButton(mContext)
            // The button id is the list index, so onCheckedChanged can use checkedId directly to
            // index pauseQueue; with two reasons the ids are 0 and 1.
            rb.id = i
            rb.text = pauseQueue[i].reason
            // getDimension already returns pixels, so the size is set in PX units to avoid scaling
            // it a second time; the padding and margin below are raw pixels too.
            rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.resources.getDimension(R.dimen._9sdp))
            rb.setTextColor(mContext.resources.getColor(R.color.counter_gray_595asc))
            rb.setPadding(20, 0, 0, 0)

            var lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            lp.setMargins(0, 30, 0, 0)
            rb.layoutParams = lp

            radio_pause_queue!!.addView(rb)
        }

        // SetListener //
        radio_pause_queue!!.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {

                reason_desc = pauseQueue[checkedId].reason

                // A reason flagged fill_in_reason shows the free-text field. Any other reason
                // hides the field and clears it, so getReasonDesc does not append text typed for
                // an earlier choice.
                if (pauseQueue[checkedId].fill_in_reason) {
                    ll_other_reason!!.visibility = View.VISIBLE
                } else {
                    ll_other_reason!!.visibility = View.GONE
                    edt_other_reason!!.text.clear()
                }

                // A selection only changes how the OK button looks. Its click listener from
                // setListener works before any choice, and getReasonDesc returns an empty string
                // then.
                btn_ok!!.background = ContextCompat.getDrawable(mContext, R.drawable.blue_shadow_15)
                tv_pause_queu_ok!!.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            }

        })
    }

    override fun setListener() {
        btn_ok!!.setOnClickListener(onClickListenerOk)
        btn_close!!.setOnClickListener(onClickListenerClose)
    }

    override fun setDialog() {
        // No title feature is requested here; the full-screen window gets a transparent background
        // so only the layout's own shape shows.
        dialog!!.window!!.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.setContentView(view!!)
        dialog!!.window!!.attributes.windowAnimations = R.style.DialogAnimation_3
        dialog!!.show()
    }

    override fun setDialogAnimate() {}

    /**
     * dialog is created in the constructor, so it is non-null here.
     */
    override fun dialogDismiss() {
        dialog!!.dismiss()
    }

    /**
     * Joins the chosen reason with the typed text in parentheses: reason Break and text lunch give
     * Break (lunch). With an empty field it returns the reason alone. It needs showDialog first,
     * because edt_other_reason is looked up there.
     */
    fun getReasonDesc(): String {

        var rs = ""

        if (edt_other_reason!!.text.isNotEmpty()) {
            rs = this.reason_desc + " (" + this.edt_other_reason!!.text + ")"
        } else {
            rs = this.reason_desc
        }

        return rs
    }

}
