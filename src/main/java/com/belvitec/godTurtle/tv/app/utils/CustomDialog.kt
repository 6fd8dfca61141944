/*
 * Shows an image dialog whose picture is fetched by URL with Picasso and reports taps on that
 * picture to an OnCloseListener. The caller passes the URL through setTitle before the dialog is
 * first shown. onCreate inflates the layout, wires the two image views and only then loads the
 * stored URL. The close image just dismisses.
 */
package com.belvitec.godTurtle.tv.app.utils

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.squareup.picasso.Picasso
import com.belvitec.godTurtle.tv.R

/**
 * 通用 Custom Dialog
 */
class CustomDialog : Dialog, View.OnClickListener {

    /**
     * Holds an image URL, not text. initData reads it once during onCreate, so setting it after
     * the first show has no effect.
     */
    private var titleStr: String? = null
    private lateinit var mContext: Context
    private lateinit var mIvImage: ImageView
    private lateinit var mIvClose: ImageView
    private  var listener: OnCloseListener? = null

    constructor(context: Context) : super(context, R.style.custom_dialog_style) {
        this.mContext = context
    }

    /**
     * Takes a String and only stores it as the image URL; it does not call Dialog's own setTitle.
     */
    fun setTitle(title: String) {
        this.titleStr = title
    }


    /**
     * Both public constructors apply custom_dialog_style, but only this one stores a listener, so
     * image taps from the others do nothing.
     */
    constructor(context: Context, listener: OnCloseListener) : super(
        context,
        R.style.custom_dialog_style
    ) {
        this.mContext = context
        this.listener = listener
    }

    /**
     * Uses the theme passed to the platform constructor instead of custom_dialog_style and leaves
     * listener null.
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
        setContentView(R.layout.dialog_custom)
        setCanceledOnTouchOutside(false)
        initView()
        initData()
    }

    private fun initView() {
        mIvImage = findViewById(R.id.image1)
        mIvClose = findViewById(R.id.iv_close)
        mIvImage.setOnClickListener(this)
        mIvClose.setOnClickListener(this)
        // Replaces the listener set just above, so iv_close dismisses directly and never reaches
        // onClick.
        mIvClose.setOnClickListener {   this.dismiss()
        }
    }

    /**
     * Only image1 reaches the listener, always with confirm true; the dialog is not dismissed
     * here, so the listener must do that if needed.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.image1) {
            if (listener != null) {
                listener!!.onClick(this, true)
            }
        }
    }

    private fun initData() {
        if (titleStr != null) {
            // ALPHA_8 decodes only the alpha channel, one byte per pixel.
            Picasso.with(context).load(titleStr).config(Bitmap.Config.ALPHA_8).into(mIvImage)
        }
    }

    interface OnCloseListener {
        fun onClick(dialog: Dialog, confirm: Boolean)
    }
}
