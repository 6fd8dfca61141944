/*
 * Shows the about screen with the app version and three tappable rows. initView clears a stored
 * language flag, fills the version label and routes every row click to onClick, which picks an
 * action by view id: open the service-terms page in the in-app web view, launch a group-join deep
 * link through joinQQGroup, or copy the contact text to the clipboard and open the app with
 * package com.tencent.mm if it is installed.
 */
package com.belvitec.godTurtle.tv.mvp.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.belvitec.godTurtle.tv.R
import com.belvitec.godTurtle.tv.app.utils.ConstStrings
import com.belvitec.godTurtle.tv.app.utils.CustomerWebViewActivity
import com.belvitec.godTurtle.tv.app.utils.Urls
import com.belvitec.godTurtle.tv.app.utils.VersionUtil
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun setmTitle(iv_left: ImageView, tv_title: TextView) {
        tv_title.setText(R.string.aboutme)
    }

    override fun initData() {

    }

    override fun initView() {

        /**
         * 设置语言恢复成未设置状态
         */
        val sp = getSharedPreferences("language",Context.MODE_PRIVATE)
        val edit = sp.edit()
        // Stores false under "settinglanguage" in the private "language" preferences every time
        // this screen is built; apply() writes to disk asynchronously.
        edit.putBoolean("settinglanguage",false)
        edit.apply()

        // The version name gets a "V" prefix, so a version name of 1.2.0 is shown as V1.2.0.
        tv_versionname.text = "V" + VersionUtil.getAppVersionName(this)

        // All three rows share this activity as their listener, and onClick tells them apart by
        // view id.
        rl_protocol.setOnClickListener(this)
        rl_wechat.setOnClickListener(this)
        rl_feedback.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so the click is ignored.
        when (v?.id) {
            R.id.rl_protocol -> {
                var intent = Intent()
                intent.setClass(this, CustomerWebViewActivity::class.java)
                intent.putExtra(ConstStrings.CUSTOMER_WEB_TITLW ,"服务条款")
                // The page address is the domain constant with the protocol path appended
                // directly, with no separator added between them.
                intent.putExtra(ConstStrings.CUSTOMER_WEB_URL, Urls.DOMAIN_STR + Urls.GET_PROTOCOL)
                this.startActivity(intent)

            }
            R.id.rl_feedback -> {//意见反馈
                // The Boolean result is ignored, so if no app handles the link the tap does
                // nothing and shows no message.
                joinQQGroup("YOUR_QQ_GROUP_KEY");
            }
            R.id.rl_wechat -> {
                val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The text is copied before any launch so it can be pasted in the other app; the
                // clip label "order_no" is only metadata.
                cm.primaryClip = ClipData.newPlainText("order_no", tv_email.getText().toString())

                //启动微信
                val wechatIntent = packageManager.getLaunchIntentForPackage("com.tencent.mm")

                // 未安装微信时不启动
                if (wechatIntent != null) {
                    // A new launcher intent is built with the found component and NEW_TASK, so
                    // that app opens at its main launcher entry.
                    val launcherIntent= Intent(Intent.ACTION_MAIN)
                    launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                    launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    launcherIntent.component = wechatIntent.component
                    startActivity(launcherIntent);
                }

                // This toast appears even when the app is not installed and nothing was launched.
                ToastUtils.showShort("复制公众号成功")
            }

        }
    }

    /****************
     *
     * 发起添加群流程。
     *
     * @param key 由官网生成的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     */
    fun joinQQGroup(key: String): Boolean {
        val intent = Intent()
        // The key is appended to the end of the fixed percent-encoded link; the intent sets only
        // data and no action.
        intent.data = Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D$key")
        try {
            // Returns true once the launch is handed off. If no activity can handle the scheme,
            // startActivity throws, and the catch turns that into false.
            startActivity(intent)
            return true
        } catch (e: Exception) {
            // 未安装手Q或安装的版本不支持
            return false
        }

    }

    /**
     * 好评
     */
    @Throws(PackageManager.NameNotFoundException::class)
    private fun givegoodstar() {
        val uri = Uri.parse("market://details?id=" + getApplicationName())
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // NEW_TASK makes the store page open in its own task rather than on top of this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * 应用程序名称
     */
    @Throws(PackageManager.NameNotFoundException::class)
    private fun getApplicationName(): String {
        val packageManager = applicationContext.packageManager
        // Looks up this app's own package and returns its display label cast to String; a missing
        // package surfaces as the declared NameNotFoundException.
        return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)) as String
    }
}
