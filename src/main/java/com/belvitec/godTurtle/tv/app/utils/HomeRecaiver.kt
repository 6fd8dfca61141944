/*
 * Shows a short toast warning whenever the system broadcasts that dialogs are closing because the
 * Home key was pressed; other actions and reasons are ignored.
 */
package com.belvitec.godTurtle.tv.app.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.blankj.utilcode.util.ToastUtils

/**
 *@function 监听HOME键
 */
class HomeRecaiver:BroadcastReceiver() {
    val SYSTEM_DIALOG_REASON_KEY = "reason"
    val SYSTEM_DIALOG_REASON_HOME_KEY = "homekey"
    override fun onReceive(context: Context, intent: Intent) {
        val intentAction = intent.action
        //按下 Home 键发出的广播
        if (intentAction == Intent.ACTION_CLOSE_SYSTEM_DIALOGS) {
            // The extra may be absent and give null, which never equals the constant, so no toast
            // appears.
            val reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY)
            if (SYSTEM_DIALOG_REASON_HOME_KEY == reason) {
                ToastUtils.showShort("请不要按HOME回到桌面，否则加速不上！")
            }
        }
    }
}
