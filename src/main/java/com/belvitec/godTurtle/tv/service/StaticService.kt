/*
 * Runs a device-wide VPN whose tunnel is handed to the Inter library. onStartCommand builds a TUN
 * interface from saved preferences, writes its descriptor and DNS server into the cached profile,
 * serializes that profile to JSON and starts the tunnel. Each outcome is reported by broadcast
 * (started, start error or stopped), and a successful start also puts the service in the
 * foreground with a notification. The shared state is pdf: stopVPN closes and clears it, and
 * onDestroy checks it to tell whether a stop already ran. A receiver registered in onCreate lets
 * other components request the stop by broadcast.
 */
package com.belvitec.godTurtle.tv.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.VpnService
import android.os.Build
import android.os.ParcelFileDescriptor
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.belvitec.godTurtle.tv.R
import com.belvitec.godTurtle.tv.app.utils.CacheUtil
import com.belvitec.godTurtle.tv.app.utils.LogUtil
import inter.IDomainCall
import inter.IIpCall
import inter.IProtected
import inter.Inter

class StaticService : VpnService() {
    private val PRIVATE_VLAN4_CLIENT = "172.19.0.1"
    private val PRIVATE_VLAN4_ROUTER = "8.8.8.8"
    private val PRIVATE_VLAN6_CLIENT = "fdfe:dcba:9876::1"
    private val PRIVATE_VLAN6_ROUTER = "fdfe:dcba:9876::2"
    private var pdf: ParcelFileDescriptor? = null
    private val NOTIFICATION_ID = 1
    private var NOTIFICATION_PENDING_INTENT_CONTENT = 0
    private var mNotificationManager: NotificationManager? = null
    private var mBuilder: NotificationCompat.Builder? = null
    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcasetReceiver, IntentFilter("shenguntv_static_stop_vpn"), Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(broadcasetReceiver, IntentFilter("shenguntv_static_stop_vpn"))
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; any action other than the stop action
     * is ignored.
     */
    private val broadcasetReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "shenguntv_static_stop_vpn" -> {
                    stopVPN()
                }
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        //创建建TUN连接
        var builder = Builder().setSession("shenguntv_static_vpn")
            .setMtu(1500)
        var tundns = SPUtils.getInstance().getString("shenguntv_inter_tundns", "8.8.8.8")
        builder.addAddress(PRIVATE_VLAN4_CLIENT, 30)
            .addDnsServer(tundns)
            .addRoute("0.0.0.0", 0)
        var appListStr = SPUtils.getInstance().getString("shenguntv_inter_blackapp")
        // An unset setting splits into one empty entry, which the filter below drops; "a|b" gives
        // two packages.
        val packageList = appListStr.split("|")
        Log.d("这是新的sdk测试","vpn中应用包名"+ SPUtils.getInstance()
            .getString("shenguntv_inter_individual"))
        // Both of these packages are always excluded from the tunnel, whatever the saved list
        // holds.
        builder.addDisallowedApplication("com.belvitec.godTurtle.tv")
        builder.addDisallowedApplication("com.belvitec.godTurtle.idea")
        // The apps the user set to bypass the tunnel; an empty setting gives no entry.
        packageList.filter { it.isNotEmpty() }.forEach { builder.addDisallowedApplication(it) }
        //创建vpn接口
        pdf = builder.establish()
        if (pdf == null) {
            sendBroadcast(Intent("shenguntv_static_vpn_start_err"))
            stopVPN()
            // Returns early so no profile is built for an interface that does not exist; the error
            // broadcast goes out before stopVPN's stopped broadcast.
            return super.onStartCommand(intent, flags, startId)
        }

        //获取profile数据
        var profile = CacheUtil.getACLFileInterInfo()
        // The tunnel reads this raw descriptor, so pdf must stay open while it runs; only stopVPN
        // closes it.
        profile?.tunFd = pdf!!.fd
        profile?.tunDnsV4 = "$tundns:53"
        profile?.isDebug = true
        profile?.dnsDebug = true
        Log.d("这是新的sdk测试", "tundnsv4=${tundns}当前SDK版本====${Inter.getVersion()}")

        val profileStr = Gson().toJson(profile)
        LogUtil().loge("这是新的sdk测试profileStr", "profileStr=${profileStr}")
        SPUtils.getInstance().put("shenguntv_inter_gson",profileStr)
        // The protect callback answers false for every socket, and the IP and domain callbacks
        // ignore what they receive.
        var vpnresult = Inter.startTun(profileStr,
            object : IProtected {
                override fun protect(fd: Long): Boolean {
                    return false
                }
            }, object : IIpCall {
                override fun ipCallFunc(flag: Byte, str: String?) {}
            }, object : IDomainCall {
                override fun domCallFunc(str: String?) {}
            })
        // Only 100 counts as success. Any other code tears the interface down, and here the
        // stopped broadcast is sent before the error broadcast.
        if (vpnresult == 100L) {
            sendBroadcast(Intent("shenguntv_static_vpn_started"))
            showNotification()
        } else {
            stopVPN()
            sendBroadcast(Intent("shenguntv_static_vpn_start_err"))
        }
        Log.d("这是新的sdk测试", "vpnresult=${vpnresult}")

        // Stored as text, e.g. "100", so it can be read back from preferences.
        SPUtils.getInstance().put("shenguntv_inter_result",vpnresult.toString())
        return super.onStartCommand(intent, flags, startId)
    }

    //弹出通知
    private fun showNotification() {
        // Channels exist only from Android O, so older versions pass an empty channel id.
        val channelId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        } else {
            ""
        }
        val linename = SPUtils.getInstance().getString("shenguntv_inter_line_name")
        mBuilder = NotificationCompat.Builder(applicationContext, channelId)
            .setSmallIcon(R.mipmap.ic_icon)
            .setContentTitle(linename)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setOngoing(true)
            .setShowWhen(false)
            .setOnlyAlertOnce(true)
        // Called only after a successful start, so the foreground notification appears only while
        // a tunnel is running.
        startForeground(NOTIFICATION_ID, mBuilder?.build())
    }

    private fun createNotificationChannel(): String {
        val channelId = "RAY_NG_M_CH_ID"
        val channelName = "V2rayNG Background Service"
        val chan = NotificationChannel(
            channelId,
            channelName, NotificationManager.IMPORTANCE_HIGH
        )
        chan.lightColor = Color.DKGRAY
        chan.importance = NotificationManager.IMPORTANCE_NONE
        chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        getNotificationManager().createNotificationChannel(chan)
        return channelId
    }

    private fun getNotificationManager(): NotificationManager {
        // Looked up once and cached for later calls.
        if (mNotificationManager == null) {
            mNotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        return mNotificationManager!!
    }

     private fun stopVPN(){
        pdf?.close()
        // Clearing pdf means the onDestroy that follows stopSelf finds it null and does not run
        // stopVPN a second time.
        pdf = null
        Inter.stopTun()
         Log.d("这是新的sdk测试", "vpnstop=")
        sendBroadcast(Intent("shenguntv_static_vpn_stopped"))
        stopSelf()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(broadcasetReceiver)
        // Revoked or destroyed without stopVPN: the tunnel is still up, so release it as a stop does.
        if (pdf != null) stopVPN()
    }
}
