/*
 * Lists the available languages and marks the current one in blue by matching each item's name
 * against the language name saved in Prefs. The adapter changes no state itself. Tapping a row's
 * name passes the language name, code and position to the settings view through
 * changeLanguageDialog, and that view decides what happens next.
 */
package com.mivovel.counter.counterservice.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.activity.setting.presenter.SettingContractor
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.model.response.LstLanguage

class DialogSelectLanguageAdapter(private var mContext: Context, private var languageList: ArrayList<LstLanguage>, private var activityViews: SettingContractor.View) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Created on first bind, after onCreateViewHolder has already replaced mContext with the
     * parent's context.
     */
    private val prefs: Prefs by lazy {
        Prefs(mContext)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_language, parent, false)
        mContext = parent.context
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return languageList.size
    }

    @SuppressLint("UseCompatLoadingForColors")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val currentItem = languageList[position]
        (holder as ViewHolder).view.findViewById<TextView>(R.id.tv_name).text = currentItem.language_name
        // The comparison is by display name, so two entries with the same name would both show in
        // blue.
        if (prefs.language_master_name == currentItem.language_name) {
            holder.view.findViewById<TextView>(R.id.tv_name).setTextColor(mContext.resources.getColor(R.color.counter_blue))
        } else {
            holder.view.findViewById<TextView>(R.id.tv_name).setTextColor(mContext.resources.getColor(R.color.counter_black_81))
        }
        // Hides the divider under the final row so the list has no trailing separator.
        if (position == languageList.size - 1) {
            holder.view.findViewById<ImageView>(R.id.line_view).visibility = View.GONE
        } else {
            holder.view.findViewById<ImageView>(R.id.line_view).visibility = View.VISIBLE
        }
        // Only the name TextView receives taps, so touches on other parts of the row do nothing.
        holder.view.findViewById<TextView>(R.id.tv_name).setOnClickListener {
            activityViews.changeLanguageDialog(currentItem.language_name, currentItem.language_code, position)
        }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
