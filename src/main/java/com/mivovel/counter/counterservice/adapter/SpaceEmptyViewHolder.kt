/*
 * A view holder with no fields or binding logic that only wraps its view.
 */
package com.mivovel.counter.counterservice.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpaceEmptyViewHolder(view: View) : RecyclerView.ViewHolder(view){

}
