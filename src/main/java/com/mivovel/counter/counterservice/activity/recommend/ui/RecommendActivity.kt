/*
 * Lists the suggestion services passed in the starting intent and opens a detail screen for the
 * row that is tapped. onCreate sets the layout, then runs init, setView and setListener. init
 * reads the parcelable list under "lstSuggestionService", hands it to the adapter and registers a
 * touch listener. On an item click, that listener starts RecommendDetailActivity with the clicked
 * item under "itemSuggestionService". The contract's view callbacks do nothing here; only the
 * network header and the back button react.
 */
package com.mivovel.counter.counterservice.activity.recommend.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.activity.BaseActivity
import com.mivovel.counter.counterservice.activity.recommend.adapter.RecommendAllAdapter
import com.mivovel.counter.counterservice.activity.recommend.presenter.RecommendContractor
import com.mivovel.counter.counterservice.activity.recommend_detail.ui.RecommendDetailActivity
import com.mivovel.counter.counterservice.customview.HeaderView
import com.mivovel.counter.counterservice.helper.RecyclerItemClickListener
import com.mivovel.counter.counterservice.interface_listener.OnCreateListener
import com.mivovel.counter.counterservice.model.response.LstSuggestionService

class RecommendActivity : BaseActivity(), RecommendContractor.View, OnCreateListener,
    View.OnClickListener {

    private var typeList: ArrayList<String> = ArrayList()
    private var recommendAllAdapter = RecommendAllAdapter()
    /**
     * The adapter and the click handler share this list, so a clicked position maps to the same
     * item that was bound at that row.
     */
    private var lstSuggestionService: ArrayList<LstSuggestionService> = ArrayList()

    override fun showProgress() {}

    override fun hideProgress() {}

    override fun showSuccessfully() {}

    override fun showErrorService(text: String) {}

    override fun showErrorService9006(text: String) {}

    override fun showFail(message: String) {}

    override fun showErrorMessage(message: String) {}

    override fun showLanguageMaster() {}

    override fun closeChangeLanguageDialog() {}

    override fun setOnConnectListener(isConnected: Boolean) {
        super.setOnConnectListener(isConnected)
        val headerView = findViewById<HeaderView>(R.id.header)
        headerView.setStatusNetwork(isConnected)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend)

        init()
        setView()
        setListener()
    }

    override fun init() {
        // The !! throws if the launching intent carries no list under this key.
        lstSuggestionService = intent.getParcelableArrayListExtra<LstSuggestionService>("lstSuggestionService")!!
        recommendAllAdapter.items = lstSuggestionService
        recommendAllAdapter.notifyDataSetChanged()

        val recyclerRecommend: RecyclerView = findViewById<RecyclerView>(R.id.recyclerRecommend)
        recyclerRecommend.layoutManager = LinearLayoutManager(recyclerRecommend.context, LinearLayoutManager.VERTICAL, false)
        recyclerRecommend.adapter = recommendAllAdapter

        // The second lookup returns the same RecyclerView that was configured just above.
        findViewById<RecyclerView>(R.id.recyclerRecommend).addOnItemTouchListener(
            RecyclerItemClickListener(this, object : RecyclerItemClickListener.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // This assigns the activity's intent property, so any later read of intent in
                    // this activity sees the detail intent rather than the launch intent.
                    intent = Intent(this@RecommendActivity, RecommendDetailActivity::class.java)
                    // The item travels as a Parcelable, which matches how the list was read from
                    // the launching intent.
                    intent.putExtra("itemSuggestionService", lstSuggestionService[position])
                    nextActivity(intent)
                }
            })
        )
    }

    override fun setView() {
        val linearLayout: LinearLayout = findViewById<LinearLayout>(R.id.root)
        linearLayout.setBackgroundColor(resources.getColor(R.color.counter_gray_ef3))
    }

    override fun setListener() {
        val layoutButtonBack:LinearLayout = findViewById<LinearLayout>(R.id.btn_back)
        layoutButtonBack.setOnClickListener(this)
    }

    /**
     * The !! throws on a null view; the back button is the only view registered with this
     * listener.
     */
    override fun onClick(v: View?) {
        when(v!!.id) {
            R.id.btn_back -> previousActivity() // Back Activity
        }
    }
}
