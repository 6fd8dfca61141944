/*
 * A list adapter that shows SortModel rows with a title, a code and a letter header, and also
 * serves as a SectionIndexer whose section number is the character code of a row's first sort
 * letter. getView asks getSectionForPosition and then getPositionForSection whether a row is the
 * first of its letter group, and shows the header only there. updateListView swaps the backing
 * list and redraws.
 */
package com.belvitec.godTurtle.tv.app.weight.selectcode

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SectionIndexer
import android.widget.TextView

import com.belvitec.godTurtle.tv.R

import java.util.Locale

class SortAdapter(private val mContext: Context, private var list: List<SortModel>) : BaseAdapter(),
    SectionIndexer {
    /**
     * Replaces the list reference and notifies, so the ListView queries getCount and getView
     * again.
     */
    fun updateListView(list: List<SortModel>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return this.list.size
    }

    override fun getItem(position: Int): Any {
        return this.list[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var vh: ViewHolder
        var view: View
        // Inflates only when no recycled row is given, and keeps the holder in the view's tag so
        // later binds skip findViewById.
        if (convertView == null) {
            vh = ViewHolder()
            view = LayoutInflater.from(mContext).inflate(R.layout.sortlistview_item, null)
            vh.tvTitle = view.findViewById<TextView>(R.id.title)
            vh.tvLetter = view.findViewById<TextView>(R.id.catalog)
            vh.tvCode = view.findViewById<TextView>(R.id.countrycode)

            view.tag = vh
        } else {
            view = convertView
            vh = convertView.tag as ViewHolder
        }

        if (list.isNotEmpty()) {
            val model: SortModel = list[position]

            val section = getSectionForPosition(position)

            // With sort letters A, A, B, position 1 has section 65, and the first row with 65 is
            // 0, so its header is hidden, while positions 0 and 2 show it.
            if (position == getPositionForSection(section)) {
                vh.tvLetter!!.visibility = View.VISIBLE
                vh.tvLetter!!.text = model.getSortLetters()
            } else {
                vh.tvLetter!!.visibility = View.GONE
            }
            // Read on every bind: only an exact "en" picks the English field, and any other value,
            // including the default "", picks name.
            if (mContext.getSharedPreferences("language", Context.MODE_PRIVATE).getString("language", "")
                    .equals("en", ignoreCase = false)
            ) {
                vh.tvTitle!!.text = list[position].en
            } else {
                vh.tvTitle!!.text = list[position].name
            }

            vh.tvCode!!.text = list[position].code
        }
        return view
    }

    override fun getSections(): Array<Any?>? {
        return null
    }

    override fun getPositionForSection(section: Int): Int {
        // Linear scan that returns the first matching row, or -1 when no row starts with that
        // character.
        for (i in 0..<this.count) {
            val sortStr = list[i].getSortLetters()!!

            val firstChar = sortStr.uppercase(Locale.getDefault()).get(0)
            if (firstChar.code == section) {
                return i
            }
        }

        return -1
    }


    override fun getSectionForPosition(position: Int): Int {
        return this.list[position].getSortLetters()!!.get(0).code
    }


    /**
     * Trims, uppercases the first character, and returns it if it is A to Z: " bob" gives "B",
     * "1x" gives "#".
     */
    private fun getAlpha(str: String): String {
        var sortStr = str.trim { it <= ' ' }
        sortStr = sortStr.substring(0, 1).uppercase(Locale.getDefault())
        if (sortStr.matches("[A-Z]".toRegex())) {
            return sortStr
        }
        return "#"
    }

    class ViewHolder {
        var tvLetter: TextView? = null
        var tvTitle: TextView? = null
        var tvCode: TextView? = null
    }
}
