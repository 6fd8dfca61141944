/*
 * Handles messages on the given looper for HomeFragment. GET_CONNECT_V2 calls uploadSuccessLog,
 * what 0 shows a short toast saying the current network connection has a problem, and what 1, -1
 * or 5 logs the text of msg.obj when it is not empty.
 */
package com.belvitec.godTurtle.tv.homeUI.home

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.blankj.utilcode.util.ToastUtils
import com.orhanobut.logger.Logger
import com.belvitec.godTurtle.tv.app.utils.Constance

@SuppressLint("HandlerLeak")
internal class HomeHandler(private val homeFragment:HomeFragment, looper:Looper):Handler(looper) {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            Constance.GET_CONNECT_V2 -> homeFragment.uploadSuccessLog()
            0 -> ToastUtils.showShort("当前网络连接有问题")
            1 -> if (!TextUtils.isEmpty(msg.obj.toString())) {
                Logger.d(msg.obj.toString())
            }
            -1 -> if (!TextUtils.isEmpty(msg.obj.toString())) {
                Logger.d(msg.obj.toString())
            }
            5 -> if (!TextUtils.isEmpty(msg.obj.toString())) {
                Logger.d(msg.obj.toString())
            }
        }
    }
}
