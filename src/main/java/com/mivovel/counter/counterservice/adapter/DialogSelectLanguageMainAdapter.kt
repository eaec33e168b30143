/*
 * Lists languages for the main view, highlighting in blue the entry whose name equals the language
 * name saved in Prefs and hiding the divider under the last row. A tap anywhere on a row hands the
 * item's language name, code and position to the view's changeLanguageDialog. The adapter keeps no
 * selection of its own, so the highlight moves only after Prefs changes and the list is bound
 * again.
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
import com.mivovel.counter.counterservice.activity.login.presenter.MainContractor
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.model.response.LstLanguage

class DialogSelectLanguageMainAdapter(
    private var mContext: Context,
    private var languageList: ArrayList<LstLanguage>,
    private var activityViews: MainContractor.View
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var selectPosition = -1

    /**
     * Built lazily so it uses mContext as set by onCreateViewHolder, which runs before the first
     * bind.
     */
    private val prefs: Prefs by lazy {
        Prefs(mContext)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_language, parent, false)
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
        // Exact name equality decides the highlight, so an item whose name differs from the stored
        // one by case or spacing stays black.
        if (prefs.language_master_name == currentItem.language_name) {
            holder.view.findViewById<TextView>(R.id.tv_name)
                .setTextColor(mContext.resources.getColor(R.color.counter_blue))
        } else {
            holder.view.findViewById<TextView>(R.id.tv_name).setTextColor(mContext.resources.getColor(R.color.counter_black_81))
        }
        if (position == languageList.size - 1) {
            holder.view.findViewById<ImageView>(R.id.line_view).visibility = View.GONE
        } else {
            holder.view.findViewById<ImageView>(R.id.line_view).visibility = View.VISIBLE
        }
        // The listener sits on itemView, so the whole row reacts to taps, not only the text.
        holder.itemView.setOnClickListener{
            activityViews.changeLanguageDialog(currentItem.language_name, currentItem.language_code, position)
        }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
