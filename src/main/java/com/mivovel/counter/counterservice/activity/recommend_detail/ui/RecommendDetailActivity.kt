/*
 * Shows the details of one suggested service. onCreate inflates the layout, reads the
 * LstSuggestionService passed in the intent, writes its title and description into text views and
 * wires the back button. Every contract View callback has an empty body here, so presenter-style
 * progress or error calls change nothing on screen. Connection changes reported by BaseActivity
 * are passed on to the header's network indicator.
 */
package com.mivovel.counter.counterservice.activity.recommend_detail.ui

import android.os.Bundle
import android.view.View

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.activity.BaseActivity
import com.mivovel.counter.counterservice.activity.recommend_detail.presenter.RecommendDetailContractor
import com.mivovel.counter.counterservice.interface_listener.OnCreateListener
import com.mivovel.counter.counterservice.model.response.LstSuggestionService
import kotlinx.android.synthetic.main.activity_recommend_detail.*

class RecommendDetailActivity : BaseActivity(),RecommendDetailContractor.View ,OnCreateListener,View.OnClickListener {

    private var title = ""
    // Keeps the property non-null until getExtra assigns the parcelable from the intent.
    private var lstSuggestionService: LstSuggestionService = LstSuggestionService(true,"","","")

    override fun setOnConnectListener(isConnected: Boolean) {
        super.setOnConnectListener(isConnected)
        // Runs after the base handling so the header mirrors the connectivity state BaseActivity
        // reports.
        header.setStatusNetwork(isConnected)
    }
    override fun showSuccessfully() {}

    override fun showFail(message: String) {}

    override fun showErrorMessage(message: String) {}

    override fun closeChangeLanguageDialog() {}

    override fun showLanguageMaster() {}

    override fun showErrorService9006(text: String) {}

    override fun showErrorService(text: String) {}

    override fun hideProgress() {}

    override fun showProgress() {
    }

    // Order matters: getExtra must fill lstSuggestionService before setView reads its title and
    // description, and setListener needs the inflated layout.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_detail)
        getExtra()
        init()
        setView()
        setListener()
    }

    private fun getExtra() {
        // The key must match the one the launching screen uses when it puts the parcelable extra.
        lstSuggestionService = intent.getParcelableExtra("itemSuggestionService")
    }
    override fun init() {}

    override fun setView() {
        // The header text is a fixed resource, while the two body texts come from the suggestion.
        tv_title_name.text = resources.getString(R.string.recommended_page_recommended_service)
        tv_title.text = lstSuggestionService.suggestion_title
        tv_detail.text = lstSuggestionService.suggestion_desc
    }

    override fun setListener() {
        btn_back.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // btn_back is the only view registered with this listener, so only that id is handled.
        when (v!!.id) {
            R.id.btn_back -> previousActivity()
        }
    }


}
