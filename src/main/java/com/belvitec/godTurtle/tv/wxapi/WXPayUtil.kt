/*
 * Reports whether WeChat is installed. It first asks the SDK's isWXAppInstalled, then falls back
 * to scanning every installed package for the WeChat package name, ignoring case.
 */
package com.belvitec.godTurtle.tv.wxapi

import android.content.Context

import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayUtil {
    companion object {

        private var api: IWXAPI? = null

        // 判断手机是否安装微信
        fun isWeChatAppInstalled(context: Context): Boolean {
            // Each call creates a new IWXAPI and overwrites the shared api field.
            api = WXAPIFactory.createWXAPI(context, "Your WeChat AppId")
            return if (api!!.isWXAppInstalled && api!!.isWXAppInstalled) {
                true
            } else {
                val installedPackages = context.packageManager
                    .getInstalledPackages(0) // 获取所有已安装程序的包信息
                // If the package list is null, the method returns false without scanning.
                if (installedPackages != null) {
                    for (i in installedPackages.indices) {
                        val packageInfo = installedPackages[i]
                        if (packageInfo.packageName.equals("com.tencent.mm", ignoreCase = true)) {
                            return true
                        }
                    }
                }
                false
            }
        }

    }
}
