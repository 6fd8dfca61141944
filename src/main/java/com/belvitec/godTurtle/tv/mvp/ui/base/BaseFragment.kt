/*
 * Base for fragments built on Fragmentation's SupportFragment, with the same offline-gated
 * navigation as BaseActivity. Back presses open the home screen instead of popping the fragment
 * stack. Returning true tells the library the press was handled.
 */
package com.belvitec.godTurtle.tv.mvp.ui.base

import android.content.Intent

import com.blankj.utilcode.util.NetworkUtils
import com.belvitec.godTurtle.tv.app.weight.snackbar.BannerViewManager
import com.belvitec.godTurtle.tv.app.weight.snackbar.Duration
import com.belvitec.godTurtle.tv.app.weight.snackbar.Level

import me.yokeyword.fragmentation.SupportFragment

abstract class BaseFragment : SupportFragment() {
    override fun onBackPressedSupport(): Boolean {
        // An ACTION_MAIN intent with CATEGORY_HOME sends the user to the launcher and leaves the
        // app in the background.
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        startActivity(intent)
        return true
    }

    private var TOUCH_TIME: Long = 0

    fun toActivity(activity: Class<*>) {
        // Builds the intent from the fragment's context. Nothing starts when offline.
        if (!chargeNetwork()) return
        startActivity(Intent(context, activity))
    }

    fun toActivity(intent: Intent) {
        if (!chargeNetwork()) return
        startActivity(intent)
    }

    /**
     * Same check as in BaseActivity: when disconnected it shows the long network error banner and
     * returns false.
     */
    fun chargeNetwork(): Boolean {
        val isConnected: Boolean = NetworkUtils.isConnected()
        if (!isConnected) {
            BannerViewManager.showCommonBanner(
                Level.GOLINKSHOW, Duration.LONG,
                "网络错误",
                "")
        }
        return isConnected
    }

    companion object {
        private val WAIT_TIME = 2000L
    }
}
