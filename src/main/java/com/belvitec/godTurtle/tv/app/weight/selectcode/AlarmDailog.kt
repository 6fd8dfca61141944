/*
 * Shows a short, centered toast whose view is inflated from the dialog_alarm_ui layout;
 * setShowText changes the text in that layout, and show then displays it.
 */
package com.belvitec.godTurtle.tv.app.weight.selectcode

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import com.belvitec.godTurtle.tv.R

class AlarmDailog (context: Context):Toast(context){
    private val context: Context = context
    private val toast: Toast
    private val noticeText: TextView

    init {
        val view = LayoutInflater.from(this.context).inflate(R.layout.dialog_alarm_ui, null)
        noticeText = view.findViewById<TextView>(R.id.noticeText)
        toast = Toast(this.context)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = view //添加视图文件
    }

    fun setShowText(dialogNotice: String) {
        noticeText.text = dialogNotice
    }

    /**
     * Shows the inner toast built in init rather than this object, so text set through setShowText
     * appears.
     */
    override fun show() {
        toast.show()
    }
}
