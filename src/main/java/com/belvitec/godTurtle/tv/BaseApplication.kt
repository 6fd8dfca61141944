/*
 * Sets up process-wide services when the app starts and keeps shared objects that the rest of the
 * app reaches through the static mInstance. onCreate runs in a fixed order: it stores itself,
 * starts analytics and the Shadowsocks core, configures logging, NoHttp, Bugly, preferences, city
 * data, the WeChat API, the data file and Picasso, then applies the saved language. Several
 * accessors build their object on first use and cache it in a field, so later calls get the same
 * instance. Those getters depend on fields that onCreate sets first.
 */
package com.belvitec.godTurtle.tv

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.github.shadowsocks.Core
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import com.github.shadowsocks.preference.DataStore
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.jakewharton.picasso.OkHttp3Downloader
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.squareup.picasso.Picasso
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.yanzhenjie.nohttp.InitializationConfig
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.OkHttpNetworkExecutor
import com.belvitec.godTurtle.tv.app.language.LanguageUtil
import com.belvitec.godTurtle.tv.app.utils.ConstStrings
import com.belvitec.godTurtle.tv.app.utils.IP
import com.belvitec.godTurtle.tv.app.weight.selectcode.CityListLoader
import com.belvitec.godTurtle.tv.app.weight.snackbar.BannerViewLifecycleHandler
import com.belvitec.godTurtle.tv.homeUI.MainActivity
import com.belvitec.godTurtle.tv.mvp.model.entity.AppInfo
import okhttp3.OkHttpClient
import okhttp3.Protocol
import java.io.IOException
import java.sql.SQLException
import java.util.Collections

/**
 *    desc   : app主入口类
 */
open class BaseApplication : Application() {
    var spUtil: SPUtils? = null
    private var mContext: Context? = null

    //静态对象
    companion object {
        private const val TAG = "ShadowsocksApplication"

        var mList: List<AppInfo.AppInfoData?>? = null
        /**
         * Set as the first step of onCreate so other code can reach the application object
         * statically; it is null until then.
         */
        var mInstance: BaseApplication? = null

        const val PROXY_APP = 0
        const val PROXY_GAME = 1

        const val MODE_SMART = 0 //智能模式
        const val MODE_GAME = 1 //游戏模式
    }

    var sAnalytics: GoogleAnalytics? = null
    var sTracker: Tracker? = null

    val remoteConfig: FirebaseRemoteConfig by lazy {
        FirebaseRemoteConfig.getInstance()
    }
    private var iwxapi: IWXAPI? = null //微信实例对象

    /**
     * Created on first access and bound to the main looper, so anything posted through it runs on
     * the UI thread.
     */
    val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * 是否自动更改线路
     */
    var auto_line = false

    /**
     * 微信id
     */
    var weixinAppid: String = ""

    /**
     * 用户 IP
     */
    var userIp: String = ""

    override fun onCreate() {
        super.onCreate()
        mInstance = this
        sAnalytics = GoogleAnalytics.getInstance(this)
        Core.init(this, MainActivity::class)

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        Logger.addLogAdapter(AndroidLogAdapter())
        Utils.init(this)
        LogUtils.getConfig().isLogSwitch = true

        mContext = applicationContext

        val config = InitializationConfig.newBuilder(this)
            .networkExecutor(OkHttpNetworkExecutor()) // 使用OkHttp。
            .build()
        NoHttp.initialize(config)

        //创建bugly异常信息收集
        CrashReport.initCrashReport(applicationContext, "BUGLY_APP_ID", false)

        //SharedPreferences默认配置
        spUtil = SPUtils.getInstance()

        //初始化城市信息
        CityListLoader.instance.loadCityData(this)

        //获取微信的实例ID
        getIwxapi(this)

        //解析IP
        initIPIP()

        //使用OkHttp3重设Picasso。
        configPicasso()

        registerActivityLifecycleCallbacks(BannerViewLifecycleHandler.INSTANCE)

        // spUtil was assigned a few lines above, so the !! here cannot fail.
        val language = spUtil!!.getString(ConstStrings.LANGUAGE)
        /** 必要的进行多语言的切换(7.0之前)*/
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            LanguageUtil.changeAppLanguage(this, language)
        }

    }

    /**
     * Builds the Tracker from R.xml.global_tracker on the first call and returns the cached one
     * afterwards; it throws if called before onCreate has set sAnalytics.
     */
    fun getDefaultTracker(): Tracker {
        if (sTracker == null) {
            sTracker = sAnalytics!!.newTracker(R.xml.global_tracker)
        }
        return sTracker!!
    }

    //获取或创建 Profile，并设为当前 Profile
    @Throws(IOException::class, SQLException::class)
    fun switchProfile(id: Long): Profile {
        // An id with no stored profile falls back to a newly created profile, so the returned id
        // may differ from the one passed in; that id is then saved as the current profile.
        val profile: Profile = ProfileManager.getProfile(id) ?: ProfileManager.createProfile()
        DataStore.profileId = profile.id
        return profile
    }


    /**
     * Gives Picasso an OkHttp3 downloader limited to HTTP/1.1; setSingletonInstance works only
     * once and before Picasso's singleton is first used, which is why it runs during onCreate.
     */
    private fun configPicasso() {
        val client = OkHttpClient.Builder()
            .protocols(Collections.singletonList(Protocol.HTTP_1_1))
            .build()
        Picasso.setSingletonInstance(Picasso.Builder(this).downloader(OkHttp3Downloader(client)).build())


    }

    fun initIPIP() {
        // The asset is copied to internal storage only when the file is missing, so an existing
        // copy is never refreshed. The copy goes in 1 KB chunks until read returns -1; a failed
        // copy closes both streams and leaves no file, so the next start copies again.
        val fn = getFileStreamPath("xiongmao.dat")
        // Whether or not a copy was made, fn is passed on to IP.load afterwards.
        if (fn == null || !fn.exists()) {
            val input = assets.open("xiongmao.dat")
            val fos = openFileOutput("xiongmao.dat", Context.MODE_PRIVATE)
            try {
                val buf = ByteArray(1024)
                var len = input.read(buf)
                while (len > 0) {
                    fos.write(buf, 0, len)
                    len = input.read(buf)
                }
            } catch (e: IOException) {
                deleteFile("xiongmao.dat")
                // Rethrown after the partial file is removed, so onCreate fails instead of going
                // on to load a truncated file.
                throw e
            } finally {
                input.close()
                fos.close()
            }
        }

        IP.load(fn)
    }

    /**
     * The first call creates the API and registers it with WX_APP_ID; later calls return that
     * instance and ignore their context argument.
     */
    fun getIwxapi(context: Context): IWXAPI {
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(context, ConstStrings.WX_APP_ID, true)
            iwxapi!!.registerApp(ConstStrings.WX_APP_ID)
        }
        return iwxapi!!
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Runs on every configuration change, such as a locale or orientation change, so Core
        // refreshes its notification channels each time.
        Core.updateNotificationChannels()
    }
}
