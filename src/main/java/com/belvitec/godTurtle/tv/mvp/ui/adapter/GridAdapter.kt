/*
 * Backs an AdapterView grid with a list of in-memory bitmaps, one image cell per bitmap. It reuses
 * convertView when one is passed in.
 */
package com.belvitec.godTurtle.tv.mvp.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import com.belvitec.godTurtle.tv.R

class GridAdapter(private val context: Context, private val listitem: List<Bitmap>) : BaseAdapter() {

    override fun getCount(): Int {
        return listitem.size

    }

    override fun getItem(position: Int): Any? {
        return listitem[position]
    }

    /**
     * Ids follow positions, so an item's id changes when the list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView = convertView
        if (convertView == null) {
            // Inflating with a null parent means the layout attributes on the item layout's root
            // are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_feedback_gridview, null)

        }
        // The lookup runs on every call, for new and reused views alike.
        val view = convertView!!.findViewById<ImageView>(R.id.gridImageview)
        // getItem returns Any?, so the bitmap is cast back before it is set.
        view.setImageBitmap(getItem(position) as Bitmap)

        return convertView
    }
}
