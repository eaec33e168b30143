package com.mivovel.counter.counterservice.activity.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.model.response.LstPauseQueue

/**
 * The paused-queue strip of the call-queue screen. It keeps the very list it is given, so the
 * screen's own list and the strip stay the same entries in the same order.
 */
class PauseQueueAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: ArrayList<LstPauseQueue> = ArrayList()

    fun setItems(items: ArrayList<LstPauseQueue>) {
        this.items = items
    }

    fun getItems(): ArrayList<LstPauseQueue> {
        return items
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pause_queue, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val view = (holder as ViewHolder).view
        view.findViewById<TextView>(R.id.tv_queue_no).text = item.queue_no
        view.findViewById<TextView>(R.id.tv_service_name).text = item.service_name
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
