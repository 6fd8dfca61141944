package com.belvitec.godTurtle.tv.app.utils

import android.content.Context
import android.util.Log

object VersionUtil {

    /**
     * 获取应用版本号
     */
    fun getAppVersionName(context: Context): String {
        var versionName: String? = ""
        try {
            val pm = context.packageManager
            val pi = pm.getPackageInfo(context.packageName, 0)
            versionName = pi.versionName
            // Both a null and an empty version name return "", so callers never get null.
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
        // Splitting on "" yields one element per character, plus empty first and last elements, so
        // versions compare character by character as strings: "1.2" vs "1.3" differ at '2' < '3'
        // and return true.
        val localParts = localVer.split("")
        val storeParts = storeVer.split("")
        for (ia in localParts.indices) {
            // 商店版本较短时不再比较
            if (ia >= storeParts.size) {
                break
            }
            // The first differing part decides the result. Equal versions return false.
            if (localParts[ia] > storeParts[ia]) {
                break
            } else if (localParts[ia] < storeParts[ia]) {
                isdownload = true
                break
            }
        }
        return isdownload
    }

}
