/*
 * Shows the download_dialog layout with optional custom text in tv_title, and it cannot be
 * dismissed by touching outside it.
 */
package com.belvitec.godTurtle.tv.app.utils

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView

import com.belvitec.godTurtle.tv.R

class DownLoadDialog : Dialog {

 private lateinit var mContext: Context

    /**
     * Read only in onCreate, so setText must be called before the dialog is first shown; null or
     * empty keeps the layout's text.
     */
    private var content :String?=null

    constructor(context: Context) : super(context, R.style.custom_dialog_style) {
        this.mContext = context

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.download_dialog)
        setCanceledOnTouchOutside(false)
        if (!TextUtils.isEmpty(content)) {
            findViewById<TextView>(R.id.tv_title).text=content
        }

    }


    /**
     * Returns this so the call can be chained before show.
     */
    fun setText(title:String):DownLoadDialog{
        this.content=title

        return this
    }

}
