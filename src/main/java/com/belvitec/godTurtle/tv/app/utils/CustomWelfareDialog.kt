/*
 * Shows the dialog_newuser layout with a take image and a close image, forwarding take taps to an
 * OnCloseListener. onCreate inflates the layout, blocks dismissal by outside touches and wires
 * both views; nothing is loaded from the network.
 */
package com.belvitec.godTurtle.tv.app.utils

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.belvitec.godTurtle.tv.R

/**
 * 福利弹窗
 */
class CustomWelfareDialog : Dialog, View.OnClickListener {

    private lateinit var mContext: Context
    /**
     * Set only by the two-argument constructor; without it new_take taps are ignored.
     */
    private  var listener: OnCloseListener? = null
    private lateinit var mIvTake: ImageView
    private lateinit var mIvClose: ImageView


    constructor(context: Context) : super(context, R.style.custom_dialog_style) {
        this.mContext = context
    }

    constructor(context: Context, listener: OnCloseListener) : super(
        context,
        R.style.custom_dialog_style
    ) {
        this.mContext = context
        this.listener = listener
    }

    /**
     * Uses the platform theme rather than custom_dialog_style, and no listener is stored.
     */
    protected constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener
    ) : super(context, cancelable, cancelListener) {
        this.mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_newuser)
        setCanceledOnTouchOutside(false)
        initView()
    }

    private fun initView() {
        mIvTake = findViewById(R.id.new_take)
        mIvClose = findViewById(R.id.new_close)
        mIvTake.setOnClickListener(this)
        mIvClose.setOnClickListener(this)
        // Overrides the line above: new_close dismisses immediately, and onClick only ever sees
        // new_take.
        mIvClose.setOnClickListener {   this.dismiss() }
    }

    /**
     * Reports confirm true and leaves dismissal to the listener.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.new_take) {
            if (listener != null) {
                listener!!.onClick(this, true)
            }
        }
    }


    interface OnCloseListener {
        fun onClick(dialog: Dialog, confirm: Boolean)
    }
}
