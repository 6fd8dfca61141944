package com.belvitec.godTurtle.tv.homeUI.home

import android.app.AlertDialog
import android.view.View

/**
 * Closes the offline dialog on a click of the area around its close icon.
 */
internal class OutLineCloseLayoutListener(private val updateDialog: AlertDialog) : View.OnClickListener{
    override fun onClick(v: View?) {
        updateDialog.dismiss()
    }
}
