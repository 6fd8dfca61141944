package com.belvitec.godTurtle.tv.app.weight

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The main screen's tab bar. Tabs are numbered in the order they are added; the first one starts
 * selected. A tab is chosen by a tap or by the remote's centre key on the focused tab.
 */
class BottomBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface OnTabSelectedListener {
        fun onTabSelected(position: Int, prePosition: Int)
        fun onTabUnselected(position: Int)
        fun onTabReselected(position: Int)
    }

    private val tabs = ArrayList<BottomBarTab>()
    private var listener: OnTabSelectedListener? = null
    private var currentPosition = 0

    fun addItem(tab: BottomBarTab): BottomBar {
        val position = tabs.size
        tab.setOnClickListener { select(position) }
        tab.layoutParams = if (orientation == HORIZONTAL) {
            LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
        } else {
            LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
        }
        tab.isSelected = position == currentPosition
        tabs.add(tab)
        addView(tab)
        return this
    }

    fun setOnTabSelectedListener(onTabSelectedListener: OnTabSelectedListener) {
        listener = onTabSelectedListener
    }

    fun getItem(index: Int): BottomBarTab? = tabs.getOrNull(index)

    private fun select(position: Int) {
        if (position == currentPosition) {
            listener?.onTabReselected(position)
            return
        }
        val prePosition = currentPosition
        currentPosition = position
        tabs[prePosition].isSelected = false
        tabs[position].isSelected = true
        listener?.onTabUnselected(prePosition)
        listener?.onTabSelected(position, prePosition)
    }
}
