/*
 * Binds suggestion services to rows that show each item's title and description. Callers replace
 * items as a whole and then call notifyDataSetChanged, and getItemCount follows the size of that
 * list.
 */
package com.mivovel.counter.counterservice.activity.recommend.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.model.response.LstSuggestionService

class RecommendAllAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set from the parent in onCreateViewHolder, so it stays null until the first row is created.
     */
    var mContext: Context? = null
    var items: List<LstSuggestionService> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_all_recommend, parent, false)
        mContext = parent.context
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder; both
     * TextViews are looked up again on each bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val v: ViewHolder = holder as ViewHolder

        val tvTitle: TextView = v.view.findViewById(R.id.tv_title)
        tvTitle.text = item.suggestion_title

        val tvDesc: TextView = v.view.findViewById(R.id.tv_detail)
        tvDesc.text = item.suggestion_desc
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
