/*
 * Shows a counter's queue history as a searchable list filtered by status, and opens a detail
 * dialog for a single queue. init builds the filter entries, registers with the Otto bus and asks
 * HistoryPresenter for the history. The presenter answers through the HistoryContractor.View
 * methods, and setHistoryAdapter stores the returned list that later searches read. Filters are
 * kept twice: filtersList holds every entry with its is_select flag, and filterListNew holds only
 * the chosen ones, shown as chips. Whenever the chips change, through the filter dialog or a
 * RemoveFilterModelBus event, the status ids are rebuilt into lstQueueStatus and the history is
 * requested again.
 */
package com.mivovel.counter.counterservice.activity.history.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver
import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.activity.BaseActivity
import com.mivovel.counter.counterservice.activity.history.adapter.FiltersAdapter
import com.mivovel.counter.counterservice.activity.history.adapter.HistoryAdapter
import com.mivovel.counter.counterservice.activity.history.datasource.HistoryInteractor
import com.mivovel.counter.counterservice.activity.history.presenter.HistoryContractor
import com.mivovel.counter.counterservice.activity.history.presenter.HistoryPresenter
import com.mivovel.counter.counterservice.dialog.DialogFilterHistoryCustom
import com.mivovel.counter.counterservice.dialog.DialogHistoryDetailCustom
import com.mivovel.counter.counterservice.helper.BusProvider
import com.mivovel.counter.counterservice.helper.GlobalService
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.interface_listener.OnCreateListener
import com.mivovel.counter.counterservice.model.busmodel.RemoveFilterModelBus
import com.mivovel.counter.counterservice.model.response.FilterDialogModel
import com.mivovel.counter.counterservice.model.response.HistoryQueueDetailResponse
import com.mivovel.counter.counterservice.model.response.HistoryQueueResponse
import com.mivovel.counter.counterservice.model.response.LstHistoryQueue
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_history.*
import timber.log.Timber

/**
 * Serves as the presenter's view, as the click listener for the back and filter buttons, and as an
 * Otto subscriber. Prefs must hold userToken, counterCode and language_master, because every
 * request reads them with !! and throws if one is null.
 */
class HistoryActivity : BaseActivity(), HistoryContractor.View, OnCreateListener , View.OnClickListener{
    private var chipsLayoutManager: ChipsLayoutManager? = null
    private var dialogFilterHistoryCustom: DialogFilterHistoryCustom? = null
    private var dialogHistoryDetailCustom: DialogHistoryDetailCustom? = null
    /**
     * Created on first use and reused for every request's loading overlay.
     */
    private val dialogLoadingProgressBar : Dialog by lazy { Dialog(this@HistoryActivity)}
    private var itemDecorator: DividerItemDecoration? = null
    private var typeList: ArrayList<String> = ArrayList()
    /**
     * The last list the server returned. Both the history adapter and the search box read from it,
     * and setHistoryAdapter replaces the reference rather than its contents.
     */
    private var lstHistoryQueue: ArrayList<LstHistoryQueue> = ArrayList()
    /**
     * Every filter entry with its is_select flag. The same list is handed to the filter dialog,
     * and removeFilter clears flags here so a removed chip shows as unselected the next time the
     * dialog opens.
     */
    private var filtersList: ArrayList<FilterDialogModel> = ArrayList()
    /**
     * Only the selected entries, in filtersList order. The filters adapter holds this same list
     * object, so clearing or adding to it changes what the adapter will show on its next notify.
     */
    private var filterListNew: ArrayList<FilterDialogModel> = ArrayList()
    var lstlistTest : ArrayList<LstHistoryQueue> = ArrayList()
    /**
     * Status ids sent with every history request. An empty list asks for every status, which is
     * what the first request in init sends.
     */
    private var lstQueueStatus : ArrayList<Int> = ArrayList()
    private var filterDialogModel : FilterDialogModel = FilterDialogModel()
    private var historyAdapter  : HistoryAdapter = HistoryAdapter()
    private var filtersAdapter  : FiltersAdapter = FiltersAdapter()
    private val presenter by lazy { HistoryPresenter(this, this, HistoryInteractor()) }
    private val prefs by lazy { Prefs(this) }
    /**
     * Guards against repeated taps. The filter button and reqHistoryDetail act only while this is
     * false, and each sets it to true; showFail sets it back to false.
     */
    var isClick : Boolean = false

    companion object {
        const val TAG = "HistoryActivity"
    }

    /**
     * Forwards the connectivity state to the header view after the base class has handled it.
     */
    override fun setOnConnectListener(isConnected:Boolean){
        super.setOnConnectListener(isConnected)
        header.setStatusNetwork(isConnected)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before init, because init and the later calls reach views
        // through Kotlin synthetic properties.
        setContentView(R.layout.activity_history)
        init()
        setView()
        setListener()
    }

    @SuppressLint("WrongConstant")
    override fun init() {
        // The window is stretched to the full screen with a transparent background, so only the
        // dialog_loading layout shows over the history screen while a request runs.
        dialogLoadingProgressBar.setContentView(R.layout.dialog_loading)
        dialogLoadingProgressBar.window?.let { window ->
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            window.setGravity(Gravity.CENTER)
            window.setBackgroundDrawableResource(R.color.mtrl_btn_transparent_bg_color)
        }

        tv_main_page_user_type.text = "${this@HistoryActivity.resources.getString(R.string.main_page_user_type)}: "
        // Registration is needed for receiveRemoveFilter to get chip removal events; onDestroy
        // unregisters the activity.
        BusProvider.instance.register(this)
        // lstQueueStatus is still empty here, so this first request covers every status.
        presenter.reqHistoryQueue(prefs.userToken!!, prefs.counterCode!!, prefs.language_master!! , lstQueueStatus)

        // Must run before any filter dialog opens, because the dialog is built from filtersList.
        filterList()

        // Sets the empty-state view from whatever lstHistoryQueue holds at this point;
        // setHistoryAdapter repeats the same check when results arrive.
        if (lstHistoryQueue.size > 0) {
            ll_no_history.visibility = GONE
        } else {
            ll_no_history.visibility = VISIBLE
        }
        historyAdapter.items = lstHistoryQueue
        historyAdapter.notifyDataSetChanged()
        recyclerHistory.layoutManager = LinearLayoutManager(recyclerHistory.context, LinearLayoutManager.VERTICAL, false)
        recyclerHistory.adapter = historyAdapter

        filtersAdapter.items = filterListNew
        filtersAdapter.notifyDataSetChanged()
        // On API 23 and up the chips wrap in rows through ChipsLayoutManager; older versions fall
        // back to a four-span horizontal grid. The spacing decoration is added only here, and the
        // later rebuilds replace only the layout manager, so spacing does not stack.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerFilter.layoutManager = ChipsLayoutManager.newBuilder(recyclerFilter.context)
                .setScrollingEnabled(true)
                .setGravityResolver(object : IChildGravityResolver {
                    override fun getItemGravity(position: Int): Int {
                        return Gravity.NO_GRAVITY
                    }
                }).setOrientation(ChipsLayoutManager.HORIZONTAL).setRowStrategy(4)
                .build()
            recyclerFilter.adapter = filtersAdapter
            recyclerFilter.addItemDecoration(SpacingItemDecoration(this@HistoryActivity.resources.getDimensionPixelOffset(R.dimen._5sdp), this@HistoryActivity.resources.getDimensionPixelOffset(R.dimen._5sdp)))
        } else {
            recyclerFilter.layoutManager = GridLayoutManager(this@HistoryActivity, 4, GridLayoutManager.HORIZONTAL, false)
            recyclerFilter.adapter = filtersAdapter
            recyclerFilter.addItemDecoration(SpacingItemDecoration(
                this@HistoryActivity.resources.getDimensionPixelOffset(R.dimen._5sdp),
                this@HistoryActivity.resources.getDimensionPixelOffset(R.dimen._2sdp))
            )
        }

        edt_search.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Hides the keyboard once the search field has been cleared.
                if(s.toString()  == ""){
                    GlobalService().hiddenKeyboard(this@HistoryActivity, edt_search)
                }
            }

            // Each keystroke re-runs the search over the full lstHistoryQueue with the current
            // chips, rather than narrowing the previous result, and then scrolls back to the top
            // so the first match is visible.
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                val filteredModelList = filterWithType(filterListNew,lstHistoryQueue , charSequence.toString())
                historyAdapter.setModels(filteredModelList)
                historyAdapter.animateTo(filteredModelList)
                recyclerHistory.scrollToPosition(0)
            }
        })
    }

    override fun setView() {
        tv_title_name.text = this@HistoryActivity.resources.getString(R.string.main_page_history)
    }

    override fun setListener() {
        btn_back.setOnClickListener(this)
        btn_filter.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The id decides the action; a null view would throw here.
        when(v!!.id){
            R.id.btn_filter ->{
                if(!isClick){
                    isClick = true
                    // The dialog gets filtersList itself, so the is_select flags read by the apply
                    // listener below are the ones the dialog edits.
                    dialogFilterHistoryCustom = DialogFilterHistoryCustom(this@HistoryActivity,filtersList)
                    dialogFilterHistoryCustom?.showDialog(
                        View.OnClickListener {
                            dialogFilterHistoryCustom?.dialogDismiss()
                        },
                        View.OnClickListener {

                            // Both branches do the same thing: filterListNew ends up holding every
                            // selected entry, in filtersList order. For example, with ids 0, 102,
                            // 103, 300 and 103 and 300 selected, it becomes [103, 300].
                            filterListNew.clear()
                            for(i in 0 until filtersList.size){
                                if(i == 0){
                                    if (filtersList.get(0).is_select){
                                        filterListNew.add(filtersList.get(0))
                                    }
                                }else{
                                    if (filtersList.get(i).is_select){
                                        filterListNew.add(filtersList.get(i))
                                    }
                                }
                            }
                            filtersAdapter.items = filterListNew
                            filtersAdapter.notifyDataSetChanged()
                            // The chip layout is rebuilt so the new chip set lays out from
                            // scratch. This rebuild omits the gravity resolver and scrolling
                            // options set in init, and the fallback grid is vertical here.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                recyclerFilter.layoutManager = ChipsLayoutManager.newBuilder(recyclerFilter.context).setOrientation(ChipsLayoutManager.HORIZONTAL).setRowStrategy(4).build()
                                recyclerFilter.adapter = filtersAdapter
                            } else {
                                recyclerFilter.layoutManager = GridLayoutManager(this@HistoryActivity, 4, GridLayoutManager.VERTICAL, false)
                                recyclerFilter.adapter = filtersAdapter
                            }

                            // Each selected non-zero id is appended, and an id of 0 (All) clears
                            // what was gathered so far and ends the loop, so with All selected
                            // the list ends empty and every status is requested.
                            lstQueueStatus.clear()
                            for(i in 0 until filterListNew.size){
                                if (filterListNew.get(i).item_filter_id != 0){
                                    lstQueueStatus.add(filterListNew.get(i).item_filter_id)
                                }else{
                                    lstQueueStatus.clear()
                                    break
                                }
                            }

                            // The new statuses are sent straight away; the dialog closes
                            // afterwards, whether or not the response has arrived.
                            presenter.reqHistoryQueue(prefs.userToken!!, prefs.counterCode!!, prefs.language_master!! , lstQueueStatus)
                            dialogFilterHistoryCustom?.dialogDismiss()
                        }
                    )
                }


            }

            R.id.btn_back -> {
                previousActivity()
            }

        }
    }

    override fun showErrorMessage(message: String) {
        // Only logs the message under TAG; nothing is shown to the user.
        Timber.tag(TAG).e(message)

    }

    override fun showProgress() {
        dialogLoadingProgressBar.show()
    }

    override fun hideProgress() {
        // The dialog is hidden and then dismissed. onDestroy also calls this, so the loading
        // window is closed along with the activity.
        dialogLoadingProgressBar.hide()
        dialogLoadingProgressBar.dismiss()
    }

    /**
     * The response list replaces lstHistoryQueue, so later searches filter the new data. The
     * adapter and layout manager are assigned again on every response.
     */
    override fun setHistoryAdapter(historyQueueResponse: HistoryQueueResponse) {
        lstHistoryQueue = historyQueueResponse.lstHistoryQueue
        if (lstHistoryQueue.size > 0) {
            ll_no_history.visibility = GONE
        } else {
            ll_no_history.visibility = VISIBLE
        }
        historyAdapter.items = historyQueueResponse.lstHistoryQueue
        historyAdapter.notifyDataSetChanged()
        recyclerHistory.layoutManager = LinearLayoutManager(recyclerHistory.context, LinearLayoutManager.VERTICAL, false)
        recyclerHistory.adapter = historyAdapter
        // total_queue is displayed exactly as the server sent it.
        tv_total_queue.text = historyQueueResponse.total_queue
    }

    override fun setHistoryDetail(historyQueueDetailResponse: HistoryQueueDetailResponse) {
        // A new dialog is built for each response, and its single close listener dismisses it.
        dialogHistoryDetailCustom = DialogHistoryDetailCustom(this@HistoryActivity,historyQueueDetailResponse)
        dialogHistoryDetailCustom?.showDialog(
            View.OnClickListener {
                dialogHistoryDetailCustom?.dialogDismiss()
            }
        )
    }

    override fun showSuccessfully() {

    }

    override fun showFail(message: String) {
        // Clearing isClick lets the filter button and detail requests respond again after a failed
        // call.
        isClick = false
    }

    override fun showLanguageMaster() {
    }

    override fun closeChangeLanguageDialog() {

    }

    override fun showErrorService(text: String) {

    }

    override fun showErrorService9006(text: String) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops bus events from reaching the destroyed activity. The presenter is
        // detached last, once the loading dialog is closed.
        BusProvider.instance.unregister(this@HistoryActivity)
        hideProgress()
        presenter.detachView()
    }


    /**
     * Otto delivers RemoveFilterModelBus posts here while the activity is registered; the position
     * indexes filterListNew.
     */
    @Subscribe
    fun receiveRemoveFilter(removeFilterModelBus: RemoveFilterModelBus){
        removeFilter(removeFilterModelBus.position)
    }

    private fun sortByTime(lstHistoryQueue: ArrayList<LstHistoryQueue>): ArrayList<LstHistoryQueue> {
        return lstHistoryQueue.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) {
            it.during_time
        }).toCollection(ArrayList())
    }

    /**
     * Position must be a valid index into filterListNew, or get and removeAt throw. Entries in
     * filtersList are unmarked by matching item_filter_name, because filterListNew and filtersList
     * are separate lists.
     */
    private fun removeFilter(position : Int) {

        for(i in 0 until filtersList.size){
            if(filterListNew.get(position).item_filter_name == filtersList.get(i).item_filter_name){
                filtersList.get(i).is_select = false
            }
        }
        // Only the chip list shrinks here; filtersList keeps every entry, now with is_select set
        // to false.
        filterListNew.removeAt(position)
        filtersAdapter.items = filterListNew
        filtersAdapter.notifyDataSetChanged()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerFilter.layoutManager = ChipsLayoutManager.newBuilder(recyclerFilter.context).setOrientation(ChipsLayoutManager.HORIZONTAL).setRowStrategy(4).build()
            recyclerFilter.adapter = filtersAdapter
        } else {
            recyclerFilter.layoutManager = GridLayoutManager(this@HistoryActivity, 4, GridLayoutManager.VERTICAL, false)
            recyclerFilter.adapter = filtersAdapter
        }

        // The "all" filter (id 0) clears the status list so every status is requested
        lstQueueStatus.clear()
        // For example, with chips [102, 103] and position 0 removed, filterListNew becomes [103],
        // lstQueueStatus becomes [103], and the next request asks for status 103 only.
        for(i in 0 until filterListNew.size){
            if (filterListNew.get(i).item_filter_id != 0){
                lstQueueStatus.add(filterListNew.get(i).item_filter_id)
            }else{
                lstQueueStatus.clear()
                break
            }
        }
        presenter.reqHistoryQueue(prefs.userToken!!, prefs.counterCode!!, prefs.language_master!! , lstQueueStatus)
    }

    fun reqHistoryDetail(queue_code: String){
        if (!isClick){
            isClick = true
            presenter.reqHistoryQueueDetail(prefs.userToken!! , queue_code , prefs.language_master!!)
        }
    }

    private fun filter(models: ArrayList<LstHistoryQueue>, query: String): ArrayList<LstHistoryQueue> {
        var query = query
        query = query.toLowerCase()

        val filteredModelList = ArrayList<LstHistoryQueue>()
        for (model in models) {
            val text = model.queue_no.toLowerCase()
            if (text.contains(query)) {
                filteredModelList.add(model)
            }
        }
        return filteredModelList
    }

    /**
     * With status chips selected, a model is kept when its queue_status equals a chip's id. Results
     * are grouped in chip order, not server order. With no chips, or the All chip among them, every
     * model is searched.
     */
    private fun filterWithType(filter :ArrayList<FilterDialogModel> ,models: ArrayList<LstHistoryQueue> , query: String): ArrayList<LstHistoryQueue> {
        var query = query
        query = query.toLowerCase()
        val filteredModelList = ArrayList<LstHistoryQueue>()
        // A model matches when its queue_no, data_value or customer_name contains the lower-cased
        // query. The else-if chain adds a model at most once for each chip, and an empty query
        // matches everything.
        if(filter.size > 0 && filter.none { it.item_filter_id == 0 }){
            // For example, with chips [103, 102] and models A(102), B(103), C(102), an empty query
            // returns B, A, C.
            for (filterType in filter) {
                val type = filterType.item_filter_id
                for (model in models) {
                    if (type == model.queue_status){
                        val text = model.queue_no.toLowerCase()
                        if (text.contains(query)) {
                            filteredModelList.add(model)
                        } else if (model.data_value.toLowerCase().contains(query)) {
                            filteredModelList.add(model)
                        } else if (model.customer_name.toLowerCase().contains(query)) {
                            filteredModelList.add(model)
                        }
                    }
                }
            }
        }else{
            // The no-chip or All case keeps the server order and checks only the text fields.
            for (model in models) {
                val text = model.queue_no.toLowerCase()
                if (text.contains(query)) {
                    filteredModelList.add(model)
                } else if (model.data_value.toLowerCase().contains(query)) {
                    filteredModelList.add(model)
                } else if (model.customer_name.toLowerCase().contains(query)) {
                    filteredModelList.add(model)
                }
            }
        }
        return filteredModelList
    }

    /**
     * Builds the four filter entries, all unselected, with id 0 first as the All entry that both
     * status loops look for. init calls this once, and each further call would append four more
     * entries.
     */
    private fun filterList(){
        filterDialogModel = FilterDialogModel()
        filterDialogModel.item_filter_name = resources.getString(R.string.sorting_history_page_all)
        filterDialogModel.is_select = false
        filterDialogModel.item_filter_id = 0
        filtersList.add(filterDialogModel)

        filterDialogModel = FilterDialogModel()
        filterDialogModel.item_filter_name = resources.getString(R.string.sorting_history_page_success)
        filterDialogModel.item_filter_id = 102
        filterDialogModel.is_select = false
        filtersList.add(filterDialogModel)

        filterDialogModel = FilterDialogModel()
        filterDialogModel.item_filter_name = resources.getString(R.string.sorting_history_page_skip)
        filterDialogModel.item_filter_id = 103
        filterDialogModel.is_select = false
        filtersList.add(filterDialogModel)

        filterDialogModel = FilterDialogModel()
        filterDialogModel.item_filter_name = resources.getString(R.string.sorting_history_page_transfer)
        filterDialogModel.item_filter_id = 300
        filterDialogModel.is_select = false
        filtersList.add(filterDialogModel)
    }

}
