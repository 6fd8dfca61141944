/*
 * Opens MainActivity and finishes itself from initData, so it never stays on screen; getLayoutId
 * returns 0 and setmTitle is empty.
 */
package com.belvitec.godTurtle.tv.mvp.ui.activity

import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.SPUtils
import com.belvitec.godTurtle.tv.homeUI.MainActivity
import com.belvitec.godTurtle.tv.homeUI.home.HomeFragment
import com.belvitec.godTurtle.tv.launch.SplashModel
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseActivity

class SplashActivity : BaseActivity() {
    private lateinit var model: SplashModel
    private lateinit var sp: SPUtils
    override fun getLayoutId(): Int {
        return 0
    }

    override fun initView() {
        sp = SPUtils.getInstance()
        model = SplashModel()
    }

    override fun initData() {
        // Both values of HomeFragment.isConnectVPN lead to finishTask, so the flag does not change
        // what happens.
        if (HomeFragment.isConnectVPN) {
            finishTask()
        } else {
            finishTask()
        }


    }

    private fun finishTask() {
        toActivity(
            MainActivity::class.java
        )
        // Finishing after starting MainActivity keeps the splash screen out of the back stack.
        finish()
    }

    override fun setmTitle(iv_left: ImageView, tv_title: TextView) {
    }

}
