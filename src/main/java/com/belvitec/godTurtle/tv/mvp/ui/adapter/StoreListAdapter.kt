/*
 * Shows store products in a RecyclerView, each row with a title, formatted price, day count and
 * optional badge image, and tracks one selected row. The selection lives in isClicks, one flag per
 * position, which setData rebuilds as all false. Its size must cover the list before rows bind. A
 * row click clears every flag and sets the clicked one. It then redraws all rows so only that row
 * gets the blue background, and finally calls the listener registered through
 * setOnItemClickListener.
 */
package com.belvitec.godTurtle.tv.mvp.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.belvitec.godTurtle.tv.R
import com.belvitec.godTurtle.tv.mvp.model.entity.ProductsEntity

class StoreListAdapter(
    private val context: Context,
    private val list: List<ProductsEntity.DataBean>,
    private val lan: String,
) :RecyclerView.Adapter<StoreListAdapter.ViewHolder>() {

    /**
     * Selection flags indexed by adapter position; after a click exactly one is true.
     */
    private val isClicks: MutableList<Boolean> = ArrayList()
    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    private var mOnItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    /**
     * Only resets the selection flags, adding one false entry per element of the given list; the
     * rows shown still come from the constructor's list.
     */
    fun setData(list: List<ProductsEntity.DataBean>) {
        isClicks.clear()
        for (i in list.indices) {
            isClicks.add(false)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_store_list, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        //条目的点击事件
        if (mOnItemClickListener != null) {
            viewHolder.itemView.setOnClickListener {
                // Reads the holder's layout position at click time rather than the bound position,
                // so the flag matches where the row sits now.
                val pos = viewHolder.layoutPosition
                for (i in isClicks.indices) {
                    isClicks[i] = false
                }
                isClicks[pos] = true
                // Rebinds every row, so the previously selected one returns to the white
                // background.
                notifyDataSetChanged()
                mOnItemClickListener!!.onItemClick(viewHolder.itemView, pos)
            }
        }
        viewHolder.itemView.tag = viewHolder.rlYear
        viewHolder.itemView.tag = viewHolder.tvPackageName
        viewHolder.itemView.tag = viewHolder.tvPackagePrice
        // Only the background differs between selected and unselected rows; both branches set the
        // same text colour resource.
        if (isClicks[position]) {
            viewHolder.rlYear.setBackgroundResource(R.drawable.bg_store_blue_shape)
            viewHolder.tvPackagePrice.setTextColor(context.resources.getColor(R.color.color_ff505050))
            viewHolder.tvPackageName.setTextColor(context.resources.getColor(R.color.color_ff505050))
        } else {
            viewHolder.rlYear.setBackgroundResource(R.drawable.bg_store_ffffff_shape)
            viewHolder.tvPackagePrice.setTextColor(context.resources.getColor(R.color.color_ff505050))
            viewHolder.tvPackageName.setTextColor(context.resources.getColor(R.color.color_ff505050))
        }
        // The badge loads only for type "2" with a non-empty badge_url, in full colour; any other
        // item shows none.
        if (list[position].type.equals("2", false) && !TextUtils.isEmpty(list[position].badge_url)) {
            Picasso.with(context).load(list[position].badge_url).config(Bitmap.Config.ARGB_8888)
                .into(viewHolder.image1)
        } else {
            // Cancels any pending load for this recycled ImageView, so an earlier badge request
            // cannot fill it after it has been cleared.
            Picasso.with(context).cancelRequest(viewHolder.image1)
            viewHolder.image1.setImageDrawable(null)
        }
        viewHolder.tvPackageName.text = list[position].title
        // The price string resource is the format pattern, and the item's price is its one
        // argument.
        viewHolder.tvPackagePrice.text =
            java.lang.String.format(context.resources.getString(R.string.price),
                list[position].price)
        // The day count is shown inside full-width brackets, followed by the day character.
        viewHolder.tvDays.text = "（" + list[position].days + "天）"
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Looks up the row's five views once when the holder is created, so binding does no view
     * lookups.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var rlYear: RelativeLayout = view.findViewById(R.id.rl_year)
        internal var tvPackageName: TextView = view.findViewById(R.id.tv_package_name)
        internal var tvPackagePrice: TextView = view.findViewById(R.id.tv_package_price)
        internal var tvDays: TextView = view.findViewById(R.id.tv_days)
        internal var image1: ImageView = view.findViewById(R.id.image1)

    }

}
