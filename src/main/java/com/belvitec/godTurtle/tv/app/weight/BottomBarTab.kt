/*
 * Builds each tab in code: the state-list background follows focus by itself, while selection goes
 * through the overridden setSelected, which recolours title and icon, and the badge changes only
 * through the unreadCount setter.
 */
package com.belvitec.godTurtle.tv.app.weight

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belvitec.godTurtle.tv.R

/**
 * One tab of BottomBar: an optional icon (0 for none) above the title, and a red count badge in
 * the corner while unreadCount is above 0. The selected tab shows its title in the accent colour
 * and bold, the others in grey; the focused tab gets a light accent background.
 */
class BottomBarTab(context: Context, icon: Int, title: String) : FrameLayout(context) {
    /**
     * Declared above init so it is set before init calls dp; Kotlin runs property initializers and
     * init blocks in source order.
     */
    private val density = resources.displayMetrics.density
    private val iconView = ImageView(context)
    private val titleView = TextView(context)
    private val badgeView = TextView(context)

    var unreadCount: Int = 0
        set(value) {
            field = value
            // The text is capped, so 150 shows 99+; a value of 0 or less hides the badge.
            badgeView.text = if (value > 99) "99+" else value.toString()
            badgeView.visibility = if (value > 0) VISIBLE else GONE
        }

    init {
        isFocusable = true
        isClickable = true
        // The focused entry comes first because a StateListDrawable uses the first match, and the
        // empty state list matches every state.
        background = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_focused), ColorDrawable(ContextCompat.getColor(context, R.color.accent_light)))
            addState(intArrayOf(), ColorDrawable(Color.TRANSPARENT))
        }

        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.gravity = Gravity.CENTER
        if (icon != 0) {
            iconView.setImageResource(icon)
            // With icon 0 iconView is never added, though updateColors still tints it.
            content.addView(iconView, LinearLayout.LayoutParams(dp(24), dp(24)))
        }
        titleView.text = title
        titleView.textSize = 16f
        titleView.gravity = Gravity.CENTER
        content.addView(titleView)
        addView(content, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))

        badgeView.setTextColor(Color.WHITE)
        badgeView.textSize = 10f
        badgeView.gravity = Gravity.CENTER
        badgeView.minWidth = dp(16)
        badgeView.setPadding(dp(4), 0, dp(4), 0)
        badgeView.background = GradientDrawable().apply {
            setColor(Color.RED)
            cornerRadius = dp(8).toFloat()
        }
        badgeView.visibility = GONE
        addView(badgeView, LayoutParams(LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP or Gravity.END).apply {
            topMargin = dp(4)
            marginEnd = dp(8)
        })

        // Every tab starts unselected; BottomBar sets isSelected for the first one after building
        // it.
        updateColors(false)
    }

    /**
     * Overriding the public setter catches every selection change, including those from BottomBar,
     * and keeps the colours in step.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        updateColors(selected)
    }

    private fun updateColors(selected: Boolean) {
        val color = ContextCompat.getColor(context, if (selected) R.color.accent else R.color.text_secondary)
        titleView.setTextColor(color)
        titleView.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        iconView.setColorFilter(color)
    }

    /**
     * Rounds to the nearest pixel: at density 1.5, dp(5) is 7.5 + 0.5 = 8 and dp(24) is 36.
     */
    private fun dp(value: Int): Int = (value * density + 0.5f).toInt()
}
