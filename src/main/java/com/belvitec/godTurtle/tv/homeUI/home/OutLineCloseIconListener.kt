package com.belvitec.godTurtle.tv.homeUI.home

import android.app.AlertDialog
import android.view.View

/**
 * Closes the offline dialog on a click of its close icon.
 */
internal class OutLineCloseIconListener(private val updateDialog: AlertDialog) : View.OnClickListener{
    override fun onClick(v: View?) {
        updateDialog.dismiss()
    }
}
