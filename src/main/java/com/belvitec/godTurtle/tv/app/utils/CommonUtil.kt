/*
 * Reports storage sizes, network state and a derived device id through stateless helpers that
 * query Android system services on every call. Storage getters use external storage when it is
 * mounted and the data directory otherwise, multiplying the StatFs block size by a block count.
 * Network helpers all read the active NetworkInfo, so with no active network they report false, -1
 * or UN_KNOWN. getNetworkType first checks the connectivity type and consults the telephony
 * network type only for mobile connections.
 */
package com.belvitec.godTurtle.tv.app.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.telephony.TelephonyManager
import java.util.UUID

object CommonUtil {
    /**
     * value holds a numeric code for each class: -1 for unknown, 1 for Wi-Fi, and the generation
     * number for mobile.
     */
    enum class NetWorkType(var value: Int) {
        UN_KNOWN(-1), WIFI(1), NET_2_G(2), NET_3_G(3), NET_4_G(4);
    }

    /**
     * 获取SD 总容量
     *
     * @return 单位字节
     */
    private val sDcardTotalSize: Long get() {
        if (checkSdCard()) {
            val path = Environment.getExternalStorageDirectory().path
            val fs = StatFs(path)
            val blockSize = fs.blockSizeLong
            val totalBlocks = fs.blockCountLong

            // Example: 4096-byte blocks times 1,000,000 blocks give 4,096,000,000 bytes. Long
            // arithmetic keeps results past the Int range intact.
            return blockSize * totalBlocks
        }

        // 0 stands for external storage that is not mounted.
        return 0
    }

    /**
     * 获取SD 可用容量
     *
     * @return 单位字节
     */
    private val sDcardAvailableSize: Long get() {
        if (checkSdCard()) {
            val path = Environment.getExternalStorageDirectory().path
            val fs = StatFs(path)
            val blockSize = fs.blockSizeLong
            val availableBlocks = fs.availableBlocksLong

            return blockSize * availableBlocks
        }

        return 0
    }

    /**
     * 获取手机内部总空间容量
     *
     * @return 单位字节
     */
    val phoneTotalSize: Long
        get() {
            if (!checkSdCard()) { // 没有SD卡时取内置存储空间
                val path = Environment.getDataDirectory().path
                val fs = StatFs(path)

                val blockSize = fs.blockSizeLong
                val totalBlocks = fs.blockCountLong

                return blockSize * totalBlocks
            }

            // Despite the getter's name, mounted external storage takes priority over the data
            // directory.
            return sDcardTotalSize
        }

    /**
     * 获取手机内部剩余空间容量
     *
     * @return 单位字节
     */
    val phoneAvailableSize: Long
        get() {
            if (!checkSdCard()) { // 没有SD卡时取内置存储空间
                val path = Environment.getDataDirectory().path
                val fs = StatFs(path)
                val blockSize = fs.blockSizeLong
                val availableBlocks = fs.availableBlocksLong

                return blockSize * availableBlocks
            }


            // Same priority as phoneTotalSize: mounted external storage wins over the data
            // directory.
            return sDcardAvailableSize
        }

    fun isNetworkAvailable(context: Context): Boolean {
        var available = false
        // Any exception from the lookup is swallowed and reported as unavailable, and a null
        // NetworkInfo also gives false.
        try {
            available = getNetworkInfo(context)?.isAvailable ?: false
        } catch (e: java.lang.Exception) {
        }
        return available
    }

    fun isWifi(context: Context): Boolean {
        val networkInfo = getNetworkInfo(context)
        // Only the active network is checked, so Wi-Fi that is connected but not active still
        // gives false.
        return networkInfo != null && networkInfo.type == ConnectivityManager.TYPE_WIFI
    }

    fun isMobile(context: Context): Boolean {
        val networkInfo = getNetworkInfo(context)
        return networkInfo != null && networkInfo.type == ConnectivityManager.TYPE_MOBILE
    }


    private fun getNetworkInfo(context: Context): NetworkInfo? {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when no network is active, and each caller here maps that null
        // to false, -1 or UN_KNOWN.
        return connectivityManager.activeNetworkInfo
    }

    private fun checkSdCard(): Boolean {
        // Only the fully mounted state counts, so read-only or absent storage reads as no card.
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()

    }

    /**
     * 获取设备唯一标识
     */
    fun getUniqueID(context: Context): String {

        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        // Prefixing an empty string turns a null value into the text "null", so hashCode is never
        // called on null.
        var deviceId = "" + tm.deviceId

        var simSerialNumber = "" + tm.simSerialNumber

        var androidId = "" + Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )

        // High 64 bits come from the androidId hash. Low 64 bits are deviceId hash << 32 OR'd with
        // the simSerialNumber hash. For example, hashes 1 and 2 give 0x0000000100000002. The sim
        // hash is taken as unsigned 32 bits, so a negative one does not hide the deviceId part.
        val deviceUuid = UUID(
            androidId.hashCode().toLong(),
            deviceId.hashCode().toLong() shl 32 or (simSerialNumber.hashCode().toLong() and 0xFFFFFFFFL)
        )

        // The same three inputs always give the same string, and a change in any of them changes
        // it.
        return deviceUuid.toString()
    }

    fun getTelephonyManager(context: Context): TelephonyManager {
        return context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }

    fun getConnectedTypeINT(context: Context): Int { //如果 NetworkInfo 为 null 返回 -1，否则正常返回类型
        val networkInfo = getNetworkInfo(context)
        return networkInfo?.type ?: -1
    }

    fun getNetworkType(
        context: Context
    ): NetWorkType {
        var connectedType = getConnectedTypeINT(context)
        // Mobile subtypes such as MMS, SUPL, DUN and HIPRI are grouped with plain mobile and then
        // classified by radio technology.
        if (connectedType == ConnectivityManager.TYPE_MOBILE
            || connectedType == ConnectivityManager.TYPE_MOBILE_MMS
            || connectedType == ConnectivityManager.TYPE_MOBILE_SUPL
            || connectedType == ConnectivityManager.TYPE_MOBILE_DUN
            || connectedType == ConnectivityManager.TYPE_MOBILE_HIPRI
        ) {
            // Example: TYPE_MOBILE with NETWORK_TYPE_HSPA gives NET_3_G, and NETWORK_TYPE_LTE
            // gives NET_4_G. Any technology not listed falls to UN_KNOWN.
            return when (getTelephonyManager(context)
                .networkType) {
                TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_IDEN -> NetWorkType.NET_2_G
                TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP -> NetWorkType.NET_3_G
                TelephonyManager.NETWORK_TYPE_LTE -> NetWorkType.NET_4_G
                else ->
                    NetWorkType.UN_KNOWN
            }
        } else if (connectedType == ConnectivityManager.TYPE_WIFI) {
            return NetWorkType.WIFI
        }

        // Reached for -1 (no active network) and for connection types that are neither mobile nor
        // Wi-Fi.
        return NetWorkType.UN_KNOWN
    }
}
