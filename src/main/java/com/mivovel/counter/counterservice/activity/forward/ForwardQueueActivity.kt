/*
 * Shows the services a queued ticket can be forwarded to, lets the user pick one, and submits the
 * forward request. onCreate reads the queue code, queue number and first service list from the
 * intent extras. It then builds the view model on top of the Retrofit API and renders the list
 * through setupDataAdapter. Each row reports its service code back to updateItemCheck, which
 * records the single selection, refreshes every row's check mark and enables the confirm button.
 * Confirm sends the selection and reason to the view model, whose observed state refreshes the
 * list, toggles the loading dialog, logs a failure, or moves on to CallQueueActivity.
 */
package com.mivovel.counter.counterservice.activity.forward

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.activity.BaseActivity
import com.mivovel.counter.counterservice.activity.forward.holder.EmptyItemGroup
import com.mivovel.counter.counterservice.activity.forward.holder.HeaderServiceExpandableItem
import com.mivovel.counter.counterservice.activity.forward.holder.ServiceChildItemGroup
import com.mivovel.counter.counterservice.activity.forward.holder.ServiceItemGroup
import com.mivovel.counter.counterservice.activity.forward.holder.SpaceLineItemGroup
import com.mivovel.counter.counterservice.activity.main.ui.CallQueueActivity
import com.mivovel.counter.counterservice.activity.throw_queue.datasource.ThrowQueueInteractor
import com.mivovel.counter.counterservice.customview.HeaderView
import com.mivovel.counter.counterservice.helper.ApiClient
import com.mivovel.counter.counterservice.helper.ApiInterface
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.model.response.LstServiceModel
import com.thekhaeng.pushdownanim.PushDownAnim
import com.xwray.groupie.ExpandableGroup
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.groupiex.plusAssign
import timber.log.Timber

/**
 * One onClick handles every registered view, so a new clickable view also needs its own id branch
 * there.
 */
class ForwardQueueActivity : BaseActivity(), View.OnClickListener {

    /**
     * Both values start empty and stay empty if the extra is absent; an empty queueCode blocks
     * submission in onClick.
     */
    private var queueCode = ""
    private var queueNo = ""
    private lateinit var viewModel: ForwardQueueViewModel
    /**
     * Created on first access, which only happens in onClick when the token and counter code are
     * read.
     */
    private val prefs: Prefs by lazy {
        Prefs(this)
    }

    /**
     * Mirrors connectivity changes from BaseActivity onto the header's network indicator.
     */
    override fun setOnConnectListener(isConnected: Boolean) {
        super.setOnConnectListener(isConnected)
        findViewById<HeaderView>(R.id.header).setStatusNetwork(isConnected)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_throw_queue)

        val service = ApiClient.retrofit.create(ApiInterface::class.java)
        val interactor = ThrowQueueInteractor(service)
        // The factory supplies the interactor, so the view model is created with its data source
        // and kept by ViewModelProvider across configuration changes.
        val factory = ForwardQueueViewModel.Factory(application, interactor)
        viewModel = ViewModelProvider(this, factory).get(ForwardQueueViewModel::class.java)

        intent.extras?.let {
            queueCode = it.getString("queue_code") ?: ""
            queueNo = it.getString("queue_no") ?: ""
            // The caller's list drives the first render, before any TypeForward state arrives from
            // the view model.
            lstService = it.getSerializable("lstService") as ArrayList<LstServiceModel>
        }

        /* Adjust animation click */
        PushDownAnim.setPushDownAnimTo(findViewById<LinearLayout>(R.id.btn_ok_throw_queue))
                .setScale(PushDownAnim.MODE_SCALE, 0.89f)
        // Touching the lazy dialog here creates it; it is sized to its content, centred, and given
        // a transparent background.
        dialogLoadingProgressBar.run {
            setContentView(R.layout.dialog_loading)
            window?.let {
                it.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                it.setGravity(Gravity.CENTER)
                it.setBackgroundDrawableResource(R.color.mtrl_btn_transparent_bg_color)
            }
        }

        // An empty list shows the no-counter placeholder instead of the RecyclerView; the same
        // switch runs again on each TypeForward update.
        if (lstService.size > 0) {
            findViewById<LinearLayout>(R.id.ll_no_counter).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerService).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_no_counter).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerService).visibility = View.GONE
        }

        findViewById<RecyclerView>(R.id.recyclerService).run {
            layoutManager = LinearLayoutManager(this.context)
            adapter = groupAdapter
        }

        findViewById<TextView>(R.id.tv_title_name).text =
                resources.getString(R.string.transfer_select_type_page_transfer) + " " + queueNo

        // Confirm starts greyed and disabled; only updateItemCheck turns it blue and enabled once
        // a service is chosen.
        findViewById<LinearLayout>(R.id.btn_ok_throw_queue).background = resources.getDrawable(R.drawable.gray_shadow_15_ef)
        findViewById<TextView>(R.id.tv_ok_throw_queue).setTextColor(resources.getColor(R.color.counter_black_7e))
        findViewById<LinearLayout>(R.id.btn_ok_throw_queue).isEnabled = false

        findViewById<RelativeLayout>(R.id.btn_back).setOnClickListener(this)
        findViewById<EditText>(R.id.edt_reason).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btn_ok_throw_queue).setOnClickListener(this)

        setupDataAdapter()

        viewModel.viewState.observe(this, object : Observer<ForwardQueueViewModel.ViewState> {
            override fun onChanged(state: ForwardQueueViewModel.ViewState) {
                when {
                    state is ForwardQueueViewModel.ViewState.Successfully -> {
                        // Replaces the activity's own intent property with the navigation intent,
                        // carrying the forwarded queue number to CallQueueActivity.
                        intent = Intent(this@ForwardQueueActivity, CallQueueActivity::class.java)
                        intent.putExtra("forward_queue_no", queueNo)
                        nextActivity(intent)
                    }
                    state is ForwardQueueViewModel.ViewState.TypeForward -> {
                        // Copies the state's data into a fresh ArrayList before rebuilding the
                        // rows from it.
                        lstService = ArrayList(state.data)

                        if (lstService.size > 0) {
                            findViewById<LinearLayout>(R.id.ll_no_counter).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.recyclerService).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.ll_no_counter).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.recyclerService).visibility = View.GONE
                        }

                        setupDataAdapter()
                    }
                    state is ForwardQueueViewModel.ViewState.Loading -> {
                        // Hiding is followed by dismiss, so the dialog is fully released when
                        // loading ends.
                        if (state.isLoading) dialogLoadingProgressBar.show() else {
                            dialogLoadingProgressBar.hide()
                            dialogLoadingProgressBar.dismiss()
                        }
                    }
                    // Failures are only logged; the screen shows nothing and keeps its current
                    // selection.
                    state is ForwardQueueViewModel.ViewState.Fail -> Timber.e(state.throws)
                }
            }
        })

    }

    //region Dialog Loading Box
    private val dialogLoadingProgressBar: Dialog by lazy {
        // Declared after onCreate but lazy, so it is built on its first use inside onCreate.
        Dialog(this)
    }
    //endregion

    //region Init RecyclerViewAdapter

    private val groupAdapter = GroupAdapter<GroupieViewHolder>()

    /**
     * Rebuilds every row from lstService. For example, three services where the second has two
     * children give six top-level groups: item, space line, expandable, space line, item, empty
     * item.
     */
    private fun setupDataAdapter() {
        // Clearing the selection means onClick will not submit again until a row in the rebuilt
        // list is tapped.
        selectorServiceCode = ""
        groupAdapter.clear()
        lstService.forEachIndexed { sectionIndex, model ->
            if (model.lstChildService.isNotEmpty()) {
                ExpandableGroup(HeaderServiceExpandableItem(model.service_name)).apply {
                    // Each child row gets updateItemCheck as its callback, the same as plain rows,
                    // so both kinds share one selection.
                    addAll(model.lstChildService.map { ServiceChildItemGroup(it.service_name, it.service_code, this@ForwardQueueActivity::updateItemCheck) })
                    groupAdapter += this
                }
            } else {
                groupAdapter += ServiceItemGroup(model.service_name, model.service_code, this@ForwardQueueActivity::updateItemCheck)
            }
            // A space line separates one section from the next, and the last section is closed
            // with an empty item instead.
            if (sectionIndex < lstService.size - 1)
                groupAdapter += SpaceLineItemGroup()
            else
                groupAdapter += EmptyItemGroup()
        }
    }

    /**
     * Starts empty and is replaced either by the intent extra or by each TypeForward state.
     */
    private var lstService: ArrayList<LstServiceModel> = ArrayList()
    /**
     * Holds the one chosen service code; an empty string means nothing is selected.
     */
    private var selectorServiceCode = ""

    /**
     * Gives single selection across plain and nested rows. Tapping B while A is selected sets A's
     * itemCheck false and B's true, and tapping B again does nothing.
     */
    private fun updateItemCheck(serviceCode: String) {
        if (selectorServiceCode != serviceCode) {
            selectorServiceCode = serviceCode
            for (groupPosition in 0 until groupAdapter.groupCount) {
                when (val group = groupAdapter.getTopLevelGroup(groupPosition)) {
                    is ServiceItemGroup -> {
                        group.itemCheck = selectorServiceCode == group.serviceCode
                        // The string payload asks Groupie for a partial rebind of only this row.
                        group.notifyChanged("ServiceItemGroup")
                    }
                    is ExpandableGroup -> {
                        // position 0 is the header, children follow it
                        for (childPosition in 0..group.childCount) {
                            when (val childGroup = group.getGroup(childPosition)) {
                                is ServiceChildItemGroup -> {
                                    childGroup.itemCheck = selectorServiceCode == childGroup.serviceCode
                                    childGroup.notifyChanged("ServiceChildItemGroup")
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when the selection actually changes, so the button stays enabled from
            // the first pick onward.
            findViewById<LinearLayout>(R.id.btn_ok_throw_queue).isEnabled = true
            findViewById<LinearLayout>(R.id.btn_ok_throw_queue).background = resources.getDrawable(R.drawable.blue_shadow_15_cfa)
            findViewById<TextView>(R.id.tv_ok_throw_queue).setTextColor(resources.getColor(R.color.white))
        }
    }
    //endregion

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> {
                previousActivity()
            }
            R.id.btn_ok_throw_queue -> {
                // Submits only when both a queue code and a selected service exist, so a tap
                // before any selection does nothing.
                if (queueCode != "" && selectorServiceCode != "") {
                    // Sends the stored token and counter code, the queue code, the chosen service
                    // and the typed reason, along with the literal "" and 0 arguments.
                    viewModel.reqForwardQueue(prefs.userToken!!, prefs.counterCode!!, queueCode, "",
                            0, selectorServiceCode,
                            findViewById<EditText>(R.id.edt_reason).text.toString())
                }
            }

        }
    }
}
