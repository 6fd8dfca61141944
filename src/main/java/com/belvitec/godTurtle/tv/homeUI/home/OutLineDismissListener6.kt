package com.belvitec.godTurtle.tv.homeUI.home

import android.app.AlertDialog
import android.view.View

/**
 * Closes the given dialog on any click.
 */
internal class OutLineDismissListener6(private val updateDialog: AlertDialog) : View.OnClickListener{
    override fun onClick(v: View?) {
        updateDialog.dismiss()
    }
}
