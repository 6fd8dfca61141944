/*
 * Compares dotted version strings and reads this app's installed version name. Both methods are
 * stateless and independent of each other. Version parts that are not numbers count as 0, so
 * "1.2b" compares like "1.0".
 */
package com.belvitec.godTurtle.tv.app.utils

import android.content.Context
import android.util.Log

object VersionUtil {

    /**
     * 获取应用版本号
     */
    fun getAppVersionName(context: Context): String {
        // Stays "" when the package lookup throws. The exception is only logged, so the caller
        // always gets a non-null string.
        var versionName: String? = ""
        try {
            val pm = context.packageManager
            val pi = pm.getPackageInfo(context.packageName, 0)
            versionName = pi.versionName
            if (versionName == null || versionName.isEmpty()) {
                return ""
            }
        } catch (e: Exception) {
            Log.e("VersionInfo", "Exception", e)
        }

        return versionName ?: ""
    }

    /**
     * 检查商店版本是否比本地版本新
     *
     * @param localVer 本地版本
     * @param storeVer 商店版本
     * @return 商店版本较新时返回 true
     */
    fun checkVersion4Download(localVer: String, storeVer: String): Boolean {
        var isdownload = false
        // Versions compare numerically by their dotted parts: "1.10" is newer than "1.9", and
        // "1.2.1" newer than "1.2".
        val localParts = localVer.split(".").map { it.toIntOrNull() ?: 0 }
        val storeParts = storeVer.split(".").map { it.toIntOrNull() ?: 0 }
        // The loop stops at the first part that differs. If every part is equal, for example "2.0"
        // against "2.0.0", isdownload stays false.
        for (i in 0 until maxOf(localParts.size, storeParts.size)) {
            // 较短的版本缺少的部分按 0 比较
            val local = localParts.getOrElse(i) { 0 }
            val store = storeParts.getOrElse(i) { 0 }
            // A larger local part ends the loop with false. For example, "2.0" against "1.9" stops
            // at 2 > 1, so later parts are never looked at.
            if (local > store) {
                break
            } else if (local < store) {
                isdownload = true
                break
            }
        }
        return isdownload
    }

}
