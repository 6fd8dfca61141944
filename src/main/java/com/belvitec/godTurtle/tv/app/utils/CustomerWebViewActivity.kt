/*
 * Hosts a WebView that opens the URL and title passed in the starting Intent. It shows a share
 * button that sends the URL as plain text, and exposes this activity to page scripts as
 * AndroidJavascriptBridge. initView reads the extras, configures the WebView and loads the page,
 * and webViewClient keeps every link inside the same view. Page scripts can call
 * goBuyWithProductID to post a store event and close the screen, or JavacallHtml2 to call back
 * into the page and show a banner.
 */
package com.belvitec.godTurtle.tv.app.utils

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import com.orhanobut.logger.Logger
import com.belvitec.godTurtle.tv.R
import com.belvitec.godTurtle.tv.app.weight.share.Share2
import com.belvitec.godTurtle.tv.app.weight.snackbar.BannerViewManager
import com.belvitec.godTurtle.tv.app.weight.snackbar.Duration
import com.belvitec.godTurtle.tv.app.weight.snackbar.Level
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseActivity
import com.belvitec.godTurtle.tv.mvp.ui.base.MessageEvent

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class CustomerWebViewActivity : BaseActivity(), View.OnClickListener {
    companion object {
        private val TAG = "villa"
        private val FILE_CHOOSER_RESULT_CODE = 0
        val NEED_TITLE = "needTitle"
        val TITLE = "title"
        val REFRESH_ACTIVITY = "refreshActivity"//刷新当前activity
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_customer_web
    }

    override fun initData() {
    }
    private var url: String? = null
     private var title: String? = null
     /**
      * Only the value 1 switches the back key to page history; any other value finishes the
      * activity on back.
      */
     private var mRefreshActivity = 0
    override fun onClick(v: View?) {
        // v is assumed non-null. Only tv_share is handled: it passes the raw URL string to Share2
        // with MIME type text/plain.
        when (v!!.id) {
            R.id.tv_share->{
                Share2.Builder(this)
                    .setContentType("text/plain")
                    .setTextContent(url)
                    .setTitle("Share")
                    .build()
                    .shareBySystem()
            }
        }
    }
    override fun initView() {
        findViewById<ImageView>(R.id.tv_share).setOnClickListener(this)
         // Either extra may be missing. A null or empty title leaves the layout's tv_title text,
         // and a null or empty url skips all WebView setup below.
         url = intent.getStringExtra(ConstStrings.CUSTOMER_WEB_URL)
         title = intent.getStringExtra(ConstStrings.CUSTOMER_WEB_TITLW)
            if (!TextUtils.isEmpty(title)) {
                findViewById<TextView>(R.id.tv_title).setText(title)
            }
        // This is Kotlin's nullable equals with ignoreCase false, so the share button is made
        // visible for every title except that exact string, including a null title.
        if (!title.equals(
                "自动续费服务协议",
                false
            )) {
            val shareBtn =
                findViewById<ImageView>(R.id.tv_share)
            shareBtn.setVisibility(android.view.View.VISIBLE)
        }


        if(!TextUtils.isEmpty(url)){
            var settings=findViewById<WebView>(R.id.webview).settings
            settings.javaScriptEnabled = true
            settings.allowFileAccess = true
            settings.builtInZoomControls = true
            settings.domStorageEnabled = true
            settings.databaseEnabled = true
            settings.setGeolocationEnabled(true)
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
            settings.defaultTextEncodingName = "UTF-8"
            settings.allowContentAccess=true//是否可访问Content Provider的资源，默认值 true
            settings.allowFileAccessFromFileURLs = false //是否允许通过file url加载的Javascript读取其他的本地文件，默认值false
            settings.allowUniversalAccessFromFileURLs = false
            settings.setSupportZoom(true)
            settings.javaScriptCanOpenWindowsAutomatically=true
            // LOAD_DEFAULT uses cached responses while they are valid and otherwise goes to the
            // network.
            settings.cacheMode=WebSettings.LOAD_DEFAULT

             //增加JS回调接口
            findViewById<WebView>(R.id.webview).addJavascriptInterface(this, "AndroidJavascriptBridge")
            settings.userAgentString
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // mixedContentMode exists only from Lollipop. ALWAYS_ALLOW lets an HTTPS page load
                // HTTP subresources.
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }

            findViewById<WebView>(R.id.webview).loadUrl(url)

            findViewById<WebView>(R.id.webview).setWebViewClient(webViewClient())
        }

    }
    /**
     * Page script calls this on the bridge thread. It posts a GET_TO_STORE MessageEvent on the
     * default EventBus, then closes this screen.
     */
    @JavascriptInterface
    fun goBuyWithProductID(msg: String) {
        EventBus.getDefault().post(
            MessageEvent(
                Constance.GET_TO_STORE
            )
        )
        finish()
    }
    private inner class webViewClient : WebViewClient() {


        /**
         * Logs the target and loads it into the same WebView. Returning true tells the WebView
         * this load was handled here.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Logger.d(url)
            findViewById<WebView>(R.id.webview).loadUrl(url)
            return true
        }

        override fun onPageFinished(webView: WebView, url: String) {
            super.onPageFinished(webView, url)
        }
    }


    /**
     * Empty, because this screen sets its title from the Intent in initView.
     */
    override fun setmTitle(
        iv_left: ImageView,
        tv_title: TextView
    ) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back is always consumed. With mRefreshActivity 1 it steps back through page history and
     * finishes only at the first page; otherwise it finishes at once. Other keys return false,
     * unhandled.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            if (mRefreshActivity == 1) {
                if ( findViewById<WebView>(R.id.webview).canGoBack()) {
                    findViewById<WebView>(R.id.webview).goBack()
                } else {
                    finish()
                }
            } else {
                finish()
            }
            return true
        }
        return false
    }


/**
 * The page passes a value, which is sent back to the page's goBuyWithProductID function and then
 * given to BannerViewManager with LONG duration.
 */
@JavascriptInterface
    fun JavacallHtml2(value: String) {
        // 以 JS 字符串字面量传入，避免引号破坏脚本
        // The page calls this on the bridge's thread; the WebView takes calls only on the main thread.
        runOnUiThread { findViewById<WebView>(R.id.webview).loadUrl("javascript: goBuyWithProductID(" + JSONObject.quote(value) +")") }

        BannerViewManager.showCommonBanner(
            Level.GOLINKSHOW,
            Duration.LONG, value, "")
    }


}
