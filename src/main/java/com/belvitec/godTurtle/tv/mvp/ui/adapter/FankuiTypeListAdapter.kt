/*
 * Lists the names of FankuiTypeEntity.DataBean items with a single-choice selection marker.
 * isClicks holds one flag per row. A click clears all flags, sets the clicked row's flag, redraws
 * the list and then calls the listener, and onBindViewHolder shows yichangImage only for the
 * flagged row. isClicks starts empty and onBindViewHolder indexes it by position, so setData must
 * first be called with a list at least as long as the constructor's list.
 */
package com.belvitec.godTurtle.tv.mvp.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belvitec.godTurtle.tv.R
import com.belvitec.godTurtle.tv.mvp.model.entity.FankuiTypeEntity

class FankuiTypeListAdapter(
    private val context: Context,
    private val list: List<FankuiTypeEntity.DataBean>
) :
    RecyclerView.Adapter<FankuiTypeListAdapter.ViewHolder>() {
    /**
     * One selection flag per row, filled only by setData.
     */
    private val isClicks: MutableList<Boolean> = ArrayList()
    private var mOnItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    /**
     * Rebuilds the flags as all false, one per element, so a list of 3 gives [false, false,
     * false]. The argument only supplies a count; the rows shown still come from the constructor's
     * list.
     */
    fun setData(list: List<FankuiTypeEntity.DataBean>) {
        isClicks.clear()
        for (i in list.indices) {
            isClicks.add(false)
        }
    }

    class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        var yichangaction: RelativeLayout
        var yichangImage: ImageView
        var tvFankuiTitle: TextView



        init {
            yichangaction = view.findViewById(R.id.yichangaction)
            yichangImage = view.findViewById(R.id.yichangImage)
            tvFankuiTitle = view.findViewById(R.id.tv_fankui_title)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_fankui_type_list, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // The click handler is attached only if a listener was set before this row was bound.
        if (mOnItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The layout position is read at click time, so it matches where the row
                    // currently sits. Clicking row 2 of 3 gives [false, false, true], and after
                    // the rebind only row 2 shows the image.
                    val pos: Int = viewHolder.getLayoutPosition()
                    for (i in 0 until isClicks.size) {
                        isClicks.set(i, false)
                    }
                    isClicks.set(pos, true)
                    notifyDataSetChanged()
                    mOnItemClickListener!!.onItemClick(viewHolder.itemView, pos)
                }
            })
        }
        viewHolder.itemView.setTag(viewHolder.yichangaction)
        // Both branches set visibility because holders are reused, and a recycled row may still
        // show the marker from its last position.
        if (isClicks[position]) {
            viewHolder.yichangImage.setVisibility(View.VISIBLE)
            viewHolder.yichangImage.setBackgroundResource(R.mipmap.bselect)
        } else {
            viewHolder.yichangImage.setVisibility(View.GONE)
        }
        viewHolder.tvFankuiTitle.setText(list[position].name)
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
