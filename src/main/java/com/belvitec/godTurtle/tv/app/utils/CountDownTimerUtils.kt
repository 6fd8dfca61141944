/*
 * Runs a countdown on a verification-code TextView. Each tick disables the view and shows the
 * title prefix with the whole seconds left. On finish it restores the "获取验证码" label, its
 * background and clickability. Countdown starts through start(), inherited from CountDownTimer.
 */
package com.belvitec.godTurtle.tv.app.utils

import android.os.CountDownTimer
import android.widget.TextView

import com.belvitec.godTurtle.tv.R

/**
 * CountDownTimerUtils：计时器
 *
 */
class CountDownTimerUtils
/**
 * @param mTextView      显示的TextView
 * @param millisInFuture 倒计时的时间
 * @param countDownInterval 间隔时间
 * @param mTitle         倒计时时显示的文字前缀
 */
(private val mTextView: TextView, millisInFuture: Long, countDownInterval: Long,val mTitle :String) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        mTextView.isClickable = false//设置不可点击
        // Integer division drops the fraction: with 59400 ms left and mTitle "Resend", the view
        // shows "Resend(59s)".
        mTextView.text = mTitle+"(" + (millisUntilFinished / 1000).toString() + "s)"//设置倒计时时间
        mTextView.setBackgroundResource(R.drawable.bg_send_code_gradient)//设置倒计时时的背景
        mTextView.setTextColor(mTextView.resources.getColor(R.color.white))


    }

    override fun onFinish() {
        mTextView.text = "获取验证码"
        mTextView.setTextColor(mTextView.resources.getColor(R.color.white))
        mTextView.isClickable = true//重新获得点击
        mTextView.setBackgroundResource(R.drawable.bg_gradient)//还原背景色
    }
}
