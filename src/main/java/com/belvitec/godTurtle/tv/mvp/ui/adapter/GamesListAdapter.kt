/*
 * Shows one icon per app entry in a RecyclerView. Each bind puts the entry's icon drawable into
 * the item's ImageView, and no click handling is set here.
 */
package com.belvitec.godTurtle.tv.mvp.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.belvitec.godTurtle.tv.R
import com.belvitec.godTurtle.tv.mvp.model.entity.AppInfo

class GamesListAdapter(private val context: Context, private val list: List<AppInfo.AppInfoData>) : RecyclerView.Adapter<GamesListAdapter.ViewHolder>() {


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): GamesListAdapter.ViewHolder {
        // The item is inflated with the parent's context, not the stored context field.
        return GamesListAdapter.ViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_games, viewGroup, false))
    }

    override fun onBindViewHolder(viewHolder: GamesListAdapter.ViewHolder, position: Int) {
        val data = list[position]
        // The drawable is set again on every bind, so a reused holder always shows the current
        // entry's icon. A null icon would clear the image.
        viewHolder.ivTabIcon.setImageDrawable(data.icon)
    }

    override fun getItemCount(): Int {
       return list.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ivTabIcon: ImageView = view.findViewById(R.id.iv_tab_icon)
    }


}
