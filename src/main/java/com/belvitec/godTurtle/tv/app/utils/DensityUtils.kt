/*
 * Converts between dp and pixels using the display density of the given Context, rounding to the
 * nearest whole number.
 */
package com.belvitec.godTurtle.tv.app.utils

import android.content.Context

object DensityUtils {
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        try {
            val scale = context.resources.displayMetrics.density
            // Adding 0.5 before truncation rounds to the nearest value: 10 dp at density 2.75
            // gives 27.5 + 0.5 = 28.0, so 28.
            return (dpValue * scale + 0.5f).toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // If reading the density throws, the input is returned unscaled and truncated toward zero.
        return dpValue.toInt()
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    fun px2dip(context: Context, pxValue: Float): Int {
        try {
            val scale = context.resources.displayMetrics.density
            // The same rounding applies: 28 px at density 2.75 gives about 10.18 + 0.5, so 10.
            return (pxValue / scale + 0.5f).toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return pxValue.toInt()
    }
}
