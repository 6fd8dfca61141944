/*
 * Base for the app's activities. onCreate makes the status bar transparent, sets the subclass
 * layout, registers the instance with AppManager and wires the shared back button and title. It
 * then runs the subclass hooks initView and initData, logs the screen to Firebase Analytics and
 * Google Analytics, and starts a Firebase Performance trace that onDestroy stops. The class also
 * keeps one reusable loading dialog, offers navigation helpers that start nothing while offline,
 * and provides static keyboard helpers.
 */
package com.belvitec.godTurtle.tv.mvp.ui.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.belvitec.godTurtle.tv.BaseApplication
import com.belvitec.godTurtle.tv.R
import com.belvitec.godTurtle.tv.app.utils.AppManager
import com.belvitec.godTurtle.tv.app.utils.LoadingDialog
import com.belvitec.godTurtle.tv.app.utils.StatusbarUtils
import com.belvitec.godTurtle.tv.app.weight.snackbar.BannerViewManager
import com.belvitec.godTurtle.tv.app.weight.snackbar.Duration
import com.belvitec.godTurtle.tv.app.weight.snackbar.Level

import java.lang.reflect.Field
import java.util.regex.Pattern

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Started in firebasePerformance during onCreate and stopped in onDestroy, so the trace spans
     * the activity's whole life.
     */
    private var myTrace: Trace? = null
    /**
     * Created lazily by showLoading and reused by later calls; onDestroy dismisses it and sets it
     * to null.
     */
    var loading: LoadingDialog? = null
    private var errorText: View? = null
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Taken from the application in onCreate before sendScreenImageName uses it.
     */
    private var mTracker: Tracker? = null

    protected fun showBackBtn(): Boolean {
        return true
    }

    /**
     * 获取状态栏高度

     * @return
     */
    private fun getStatusBarHeight(): Int {
        // Reads the platform's internal dimen id for the status bar height by reflection; any
        // failure on the way returns 0.
        try {
            val dimenClass = Class.forName("com.android.internal.R\$dimen")
            val dimenInstance = dimenClass.newInstance()
            val field: Field = dimenClass.getField("status_bar_height")
            val resourceId = Integer.parseInt(field.get(dimenInstance).toString())
            return resources.getDimensionPixelSize(resourceId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * Returning 0 skips setContentView in onCreate.
     */
    protected abstract fun getLayoutId(): Int
    protected abstract fun initView()
    protected abstract fun initData()
    /**
     * Called from initTitle only when the layout contains both iv_left and tv_title.
     */
    protected abstract fun setmTitle(iv_left: ImageView, tv_title: TextView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStatusbarAndTitleColor() // 设置状态栏

        val layoutId: Int = getLayoutId()
        if (layoutId != 0) {
            setContentView(layoutId)
        }
        // A new object for each created activity, so each instance has its own distinct tag.
        cancelsign = Any()
        // Registered before the analytics helpers run, because they read the class name from
        // AppManager's current activity rather than from this.
        AppManager.getInstance().addActivity(this)
        initTitle()
        initView()
        initData()

        // Firebase Analytics
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Google Analytics
        /** 取得追蹤物件 */
        mTracker = (application as BaseApplication).getDefaultTracker()
        sendAnalytics()
        sendScreenImageName()


        //Firebase 效能測試
        firebasePerformance()
    }

    override fun onStart() {
        super.onStart()

    }

    override fun onResume() {
        super.onResume()

    }

    override fun onStop() {
        super.onStop()
    }

    var cancelsign: Any? = null // 请求和取消请求的标志

    private fun sendAnalytics() {
        // The event parameters and both user properties all get the same activity class name.
        val localClassName: String = AppManager.getInstance().currentActivity().localClassName
        val bundle = Bundle()
        bundle.putString("image_name", localClassName)
        bundle.putString("full_text", localClassName)
        firebaseAnalytics.logEvent("open_activity", bundle)

        // To track popular activities
        firebaseAnalytics.setUserProperty("favorite_food", localClassName)
        firebaseAnalytics.setUserProperty("select_content", localClassName)
    }

    private fun sendScreenImageName() {
        /** 預設追蹤螢幕名稱 */
        val localClassName:String = AppManager.getInstance().currentActivity().localClassName
        mTracker!!.setScreenName("Image~$localClassName")
        mTracker!!.send(HitBuilders.ScreenViewBuilder().build())
    }

    private fun firebasePerformance() {
        val localClassName:String = AppManager.getInstance().currentActivity().localClassName
        // The trace is named after the activity class.
        myTrace = FirebasePerformance.getInstance().newTrace(localClassName)
        myTrace!!.start()
    }

    private fun initTitle() {
        val iv_left: ImageView? = findViewById(R.id.iv_left) // 通用返回按钮
        val tv_title: TextView? = findViewById(R.id.tv_title) // 通用标题文本
        // showBackBtn returns true, so whenever the layout has iv_left it becomes visible and
        // closes this activity on click.
        if (iv_left != null) {
            if (showBackBtn()) {
                iv_left.visibility = View.VISIBLE
                iv_left.setOnClickListener { finish() }
            } else {
                iv_left.visibility = View.GONE
            }
        }
        if (tv_title != null && iv_left != null) {
            setmTitle(iv_left, tv_title) // 可在子类设置标题文本
        }
    }

    fun showLoading(title: String) {
        // The title is applied only when the dialog is first built; later calls keep that first
        // title.
        if (loading == null) {
            loading = LoadingDialog(this)
            loading!!.setText(title)
        }
        // If the dialog is already visible it is dismissed and then shown again, so every call
        // ends with it showing.
        if (loading != null) {
            if (loading!!.isShowing()) loading!!.dismiss()
        }

        if (loading != null) {
            if (!loading!!.isShowing()) loading!!.show()
        }
    }

    fun dismisLoading() {
        if (loading != null) {
            if (loading!!.isShowing()) loading!!.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the activity from AppManager, matching the addActivity call in onCreate.
        AppManager.getInstance().finishActivity(this)
        if (loading != null) {
            if (loading!!.isShowing()) {
                loading!!.dismiss()
            }
            loading = null
        }

        //Firebase 停止測試
        myTrace!!.stop()
    }

    fun showNetworkError() {
        errorText?.visibility = View.VISIBLE
    }

    /**
     * 数字检查
     */
    fun isNumeric(str: String): Boolean {
        // matches() needs the whole string to be digits, and the pattern also accepts an empty
        // string: "123" gives true, "12a" and "-1" give false, and "" gives true.
        val pattern = Pattern.compile("[0-9]*")
        return pattern.matcher(str).matches()
    }

    fun toActivity(activity: Class<*>) {
        // When offline, chargeNetwork has already shown the banner and no activity is started; the
        // same gate applies to both overloads below.
        if (!chargeNetwork()) return
        startActivity(Intent(this, activity))
    }

    fun toActivity(intent: Intent) {
        if (!chargeNetwork()) return
        startActivity(intent)
    }

    fun toActivityForResult(intent: Intent, requestCode: Int) {
        if (!chargeNetwork()) return
        startActivityForResult(intent, requestCode)
    }

    /**
     * Returns the current connectivity and shows the long network error banner when it is false;
     * the navigation helpers use the result as a gate.
     */
    fun chargeNetwork(): Boolean {
        val isConnected: Boolean = NetworkUtils.isConnected()
        if (!isConnected) {
            BannerViewManager.showCommonBanner(
                Level.GOLINKSHOW, Duration.LONG,
                "网络错误",
                ""
            )
        }
        return isConnected
    }

    fun logout() {
        // Clears every key in SPUtils' default preferences store.
        SPUtils.getInstance().clear()
    }

    private fun setStatusbarAndTitleColor() {
        StatusbarUtils.transparencyBar(this)
    }

    companion object {
        var TYPE = "TYPE"
        val SCAN_TYPE = "SCAN_TYPE"
        val CURRENTNAVIPOS = "currentNaviPos"
        fun closeKeybord(
            view: View,
            mContext: Context
        ) {
            // Hides the keyboard from the window that the given view belongs to.
            val imm = mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            //关闭输入法
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        fun openKeybord(
            view: View,
            mContext: Context
        ) {
            // toggleSoftInput switches the keyboard's state instead of only showing it.
            val imm = view.context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            //打开输入法
            imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY)
        }
    }
}
