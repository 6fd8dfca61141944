/*
 * Shows the activity_select_game_test layout with game_title as its title; initView and initData
 * do nothing.
 */
package com.belvitec.godTurtle.tv.mvp.ui.activity

import android.widget.ImageView
import android.widget.TextView

import com.belvitec.godTurtle.tv.R
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseActivity

class TestModelActivity: BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_select_game_test
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun setmTitle(iv_left: ImageView, tv_title: TextView) {
        tv_title.setText(R.string.game_title)
    }
}
