/*
 * Lists installed packages as AppInfo.AppInfoData records and filters them by whether each package
 * carries the system flag. It walks PackageManager's installed-package list once. For each package
 * it fills in the name, package name, version fields and icon, then keeps or drops the record
 * according to sign.
 */
package com.belvitec.godTurtle.tv.app.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.belvitec.godTurtle.tv.mvp.model.entity.AppInfo

object AppUtils{

    fun getAppInfo(sign:Int,context: Context):MutableList<AppInfo.AppInfoData>{
        val appInfoList = mutableListOf<AppInfo.AppInfoData>()
        //sign 1查看所有app  2查看用户app 3查看系统app
        val packageManager: PackageManager = context.packageManager
        val packInfos: List<PackageInfo> = packageManager.getInstalledPackages(0)
        for (i in packInfos.indices) {
            val packInfo = packInfos[i]
            // Label and icon are loaded for every package before the sign test, so filtered-out
            // packages still pay that cost.
            val appInfo = AppInfo.AppInfoData()

            appInfo.name = packInfo.applicationInfo.loadLabel(context.packageManager).toString() //应用程序名
            appInfo.packageName = packInfo.packageName //全包名
            appInfo.versionName = packInfo.versionName //版本名
            appInfo.versionCode = packInfo.versionCode //版本号
            appInfo.icon = packInfo.applicationInfo.loadIcon(context.packageManager) //图标的获取方法
            // A sign other than 1, 2 or 3 matches no branch, so the result is an empty list.
            if(sign==1){
                appInfoList.add(appInfo) //添加至列表中
            }else if(sign==2){
                //判断为非系统程序
                if (packInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == 0) {
                    appInfoList.add(appInfo)
                }
            }else if(sign==3){
                //判断为系统程序
                if (packInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0) {
                    appInfoList.add(appInfo)
                }
            }
        }

        return appInfoList
    }


}
