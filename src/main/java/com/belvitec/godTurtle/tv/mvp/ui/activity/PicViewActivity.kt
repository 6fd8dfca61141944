/*
 * Picture screen that inflates activity_pic_view. It sets no title and loads no data, and initView
 * calls TextUtils.isEmpty on the imgUrl extra without using the result.
 */
package com.belvitec.godTurtle.tv.mvp.ui.activity

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.belvitec.godTurtle.tv.R
import com.belvitec.godTurtle.tv.app.utils.ConstStrings
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseActivity

class PicViewActivity:BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_pic_view
    }

    override fun initData() {
    }

    override fun initView() {
        //仅检查传入的图片地址，暂未显示
        TextUtils.isEmpty(intent.getStringExtra(ConstStrings.imgUrl))
    }

    override fun setmTitle(iv_left: ImageView, tv_title: TextView) {
    }
}
