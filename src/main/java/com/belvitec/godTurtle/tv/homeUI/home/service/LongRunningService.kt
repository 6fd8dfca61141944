/*
 * Measures connection latency in the background while the stored VPN state flag is "1", and
 * reports it in batches. Each start command spawns a thread that times one HTTP probe, either
 * directly or through a SOCKS proxy. The thread folds the result into the per-batch fields, and on
 * every 25th attempt sends the encrypted stats through HomeModel and resets them. Each start also
 * sets an alarm that broadcasts to AlarmReceiver about 100 ms later. The batch fields are shared
 * by these threads, and the reset must follow postPing because postPing reads them.
 */
package com.belvitec.godTurtle.tv.homeUI.home.service

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.github.shadowsocks.Core
import com.github.shadowsocks.preference.DataStore
import com.orhanobut.logger.Logger
import com.belvitec.godTurtle.tv.R
import com.belvitec.godTurtle.tv.app.utils.ConstantUtil
import com.belvitec.godTurtle.tv.app.utils.OSDecodeAndEncrypt
import com.belvitec.godTurtle.tv.homeUI.home.HomeFragment
import com.belvitec.godTurtle.tv.homeUI.model.HomeModel
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseModel
import java.io.IOException
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL
import java.net.URLConnection

class LongRunningService : Service() {
    override fun onBind(intent: Intent): IBinder {
        throw UnsupportedOperationException("Not yet implemented")
    }

    /**
     * Counts probe attempts in the current batch, successful or not, up to 25 before a report and
     * reset.
     */
    private var pingCount = 0
    private var pingString:String =""
    private var loseString:String =""
    val handler by lazy {
        Handler(Looper.getMainLooper())
    }
    /**
     * Starts at 5000 so the first qualifying sample replaces it; if no sample qualifies, the batch
     * reports 5000 as its minimum.
     */
    private var pingMinTemp = 1000*5L
    private var pingMaxTemp = 0L
    private var pingAvrTemp = 0L
    private var pingSumTemp = 0L
    /**
     * Number of successful samples in the batch, used by postPing as the divisor for the average.
     */
    private var numberPing = 0

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val runnable = Runnable {
            // DataStore.stateVpn表示(1：si开启，0：si关闭)
            if (DataStore.privateStore.getString("stateVpn") == "1") {
                val profile = Core.currentProfile
                if (profile != null) {
                    // 暂不按路由模式区分处理
                    when(profile.first.route){
                        "china-list"->{}
                    }
                    //tv所有模式ping的是qualcomm.cn
                    val url = URL(System.getProperty("urls.probe", "https://www.qualcomm.cn") + "/generate_204")
                    // In "vpn" mode the probe opens a plain connection; any other mode sends it
                    // through a SOCKS proxy at DataStore.proxyAddress.
                    val conn = if (DataStore.serviceMode == "vpn") {
                        url.openConnection()
                    } else {
                        url.openConnection(Proxy(Proxy.Type.SOCKS, DataStore.proxyAddress))
                    } as HttpURLConnection
                    conn.setRequestProperty("Connection", "close")
                    conn.instanceFollowRedirects = false
                    conn.useCaches = false
                    val result = try {
                        val timer = SystemClock.elapsedRealtime()
                        val responseCode = conn.responseCode
                        val elapsed = SystemClock.elapsedRealtime() - timer
                        // && binds tighter than ||, so success means a 204, or a 200 whose body
                        // length is exactly zero; an unknown length of -1 fails. Any other status
                        // is thrown so that the same catch turns it into a failure pair.
                        if (responseCode == 204 || responseCode == 200 && conn.getResponseLength() == 0L) {
                            Pair(true, elapsed.toString())
                        } else {
                            throw IOException(getString(R.string.connection_test_error_status_code, responseCode))
                        }
                    } catch (e: IOException) {
                        // On failure the second element holds an error message, not a number, so
                        // only the success branch parses it with toLong.
                        Pair(false,getString(R.string.connection_test_error, e.message))
                    } finally {
                        conn.disconnect()
                    }
                    if (result.first){
                        // Samples are stored as elapsed milliseconds divided by 10; for example, a
                        // 234 ms probe gives 23 and appends "23|".
                        pingString += (result.second.toLong() / 10).toString() + "|"
                        if (pingMaxTemp < result.second.toLong()/ 10){
                            pingMaxTemp = result.second.toLong()/ 10
                        }
                        // Only samples above 10 can become the minimum, so a 95 ms probe (stored
                        // as 9) still counts toward the max, sum and average but never the
                        // minimum.
                        if ( pingMinTemp > result.second.toLong()/ 10 && result.second.toLong()/ 10 > 10 ){
                            pingMinTemp = result.second.toLong()/ 10
                        }
                        pingSumTemp += result.second.toLong() / 10
                        numberPing += 1
                    }
                    // This gets an entry on every attempt (1 for a failed one, else 0), while
                    // pingString gets one only on success.
                    loseString += (if (result.first) 0 else 1).toString() + "|"
                    pingCount +=1
                    Log.d("LongRunningService","pingcount===="+pingCount)
                    // Every 25th attempt sends the batch and resets it. For example, 25 attempts
                    // with 20 successes report 20 samples in pingString and 25 flags in
                    // loseString.
                    if(pingCount%25 == 0){
                        Log.d("LongRunningService","pingcount====")
                       postPing()
                        numberPing =0
                        pingSumTemp =0L
                        pingMinTemp = 1000*5L
                        pingMaxTemp =  0L
                        pingString =""
                        loseString =""
                        pingCount = 0

                    }
                }
            }

        }
        // Runs the probe off the main thread, because Android rejects network calls made on the
        // main thread.
        Thread(runnable).start()

        val manager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val triggerAtTime = SystemClock.elapsedRealtime() + 100
        val alarmIntent = Intent(this, AlarmReceiver::class.java)
        // Schedules a one-shot broadcast to AlarmReceiver 100 ms from now, waking the device if it
        // is asleep.
        val pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0)
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent)

        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Encrypts each stat with the same key and sends it together with the stored server id, device
     * ip, proxy mode and network type. The !! operators throw if any of those stored strings is
     * null.
     */
    private fun postPing(){
        Log.d("LongRunningService","*************")
        val serverId = DataStore.privateStore.getString("serveridPing")
        val deviceIp = DataStore.privateStore.getString("connect_ipPing")
        val proxy =DataStore.privateStore.getString("proxy_modePing")
        val netWork =DataStore.privateStore.getString("networkType")
        val pingStrs = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, pingString)
        val mintemp = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, pingMinTemp.toString())
        val maxtemp = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, pingMaxTemp.toString())
        // Averages successful samples only, in the same divided-by-10 units; a sum of 230 over 10
        // samples gives 23. With no successes it reports 0 instead of dividing by zero.
        val avrtemp = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, (if (numberPing == 0) 0 else pingSumTemp/numberPing).toString())
        val loseStrs = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, loseString)
        val token = HomeFragment.token
        val type = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY,"0")
        val homeModel= HomeModel()
        homeModel.getReportping(token,serverId!!,deviceIp!!,serverId,type,proxy!!,netWork!!,pingStrs,mintemp,maxtemp,avrtemp,loseStrs)
        homeModel.setDataResponseListener(object : BaseModel.OnDataResponseListener {
            override fun onSucceed(what: Int, response: String) {
                Logger.d("postping："+response)

            }

            override fun onFailed(what: Int, response: String) {
            }

            override fun onFinish(what: Int) {
            }

            override fun onStart(what: Int) {
            }

        })

    }

    /**
     * Uploads the stored packetStr in encrypted form along with the fixed proxy mode "ss". A
     * successful response clears packetStr so the same data is not sent again.
     */
    private fun updateConnectInfoLog(){
        val serverId = DataStore.privateStore.getString("serveridPing")
        val deviceIp = DataStore.privateStore.getString("connect_ipPing")
        val packet = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY,DataStore.privateStore.getString("packetStr")!!)
        val proxyMode = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY,"ss")
        val token = HomeFragment.token
        val homeModel = HomeModel()
        homeModel.getUploadConnectStat(token,serverId!!,deviceIp!!,packet,proxyMode )
        homeModel.setDataResponseListener(object : BaseModel.OnDataResponseListener {
            override fun onSucceed(what: Int, response: String) {
                DataStore.privateStore.putString("packetStr","")
            }

            override fun onFailed(what: Int, response: String) {
            }

            override fun onFinish(what: Int) {
            }

            override fun onStart(what: Int) {
            }

        })
    }

    /**
     * contentLengthLong exists from API 24 (N), and older versions fall back to the int value;
     * both return -1 when the length is unknown.
     */
    private fun URLConnection.getResponseLength() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) contentLengthLong else contentLength.toLong()


}
