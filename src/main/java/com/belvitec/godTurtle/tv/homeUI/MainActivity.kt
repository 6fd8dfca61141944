package com.belvitec.godTurtle.tv.homeUI

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.belvitec.godTurtle.tv.R
import com.belvitec.godTurtle.tv.app.language.LanguageUtil
import com.belvitec.godTurtle.tv.app.utils.ConstStrings
import com.belvitec.godTurtle.tv.app.utils.Constance
import com.belvitec.godTurtle.tv.app.utils.OSDecodeAndEncrypt
import com.belvitec.godTurtle.tv.login.model.LoginModel
import com.belvitec.godTurtle.tv.mvp.ui.activity.LoginActivity
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseModel
import com.belvitec.godTurtle.tv.mvp.ui.base.MessageEvent
import me.yokeyword.fragmentation.SupportActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The main screen: the user block on top and MainFragment's three tabs below. It applies the
 * language that SettingFragment stored before restarting it.
 */
class MainActivity : SupportActivity() {
    private val sp: SPUtils = SPUtils.getInstance()
    private val model = LoginModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        LanguageUtil.changeAppLanguage(this, sp.getString(ConstStrings.LANGUAGE))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, MainFragment.newInstance())
        }
        model.setDataResponseListener(object : BaseModel.OnDataResponseListener {
            override fun onSucceed(what: Int, response: String) {}
            override fun onStart(what: Int) {}
            override fun onFailed(what: Int, response: String) {}
            override fun onFinish(what: Int) {}
        })
        findViewById<View>(R.id.sl_userinfo).setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
        }
        findViewById<View>(R.id.sl_logout).setOnClickListener {
            model.getLogOut(OSDecodeAndEncrypt.enCryptKey(ConstStrings.GOLINKENCRYKEY, sp.getString(ConstStrings.token)))
            // The same clearing as BaseActivity.logout()
            sp.clear()
            showUser()
            // SettingFragment shows the account only in onResume: rebuild its view, in two
            // transactions so that the detach runs before the attach.
            MainFragment.mFragments[MainFragment.THIRD]?.let {
                it.parentFragmentManager.beginTransaction().detach(it).commitNow()
                it.parentFragmentManager.beginTransaction().attach(it).commitNow()
            }
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onResume() {
        super.onResume()
        showUser()
    }

    /**
     * Signed in, the block shows the phone, else the nickname, else the email; signed out, the
     * sign-in button.
     */
    private fun showUser() {
        val signedIn = sp.getString(ConstStrings.token).isNotEmpty()
        findViewById<View>(R.id.sl_userinfo).visibility = if (signedIn) View.GONE else View.VISIBLE
        findViewById<View>(R.id.sl_logout).visibility = if (signedIn) View.VISIBLE else View.GONE
        val name = findViewById<TextView>(R.id.tv_username)
        name.visibility = if (signedIn) View.VISIBLE else View.GONE
        name.text = listOf(ConstStrings.phone, ConstStrings.nickName, ConstStrings.email)
            .map { sp.getString(it) }.firstOrNull { it.isNotEmpty() } ?: ""
    }

    /**
     * SettingFragment's 去支付 and the web page's goBuyWithProductID both show the store tab; a
     * feedback push raises the 设置 tab's badge, which FanKuiActivity clears.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        if (event.what == Constance.GET_TO_PAY || event.what == Constance.GET_TO_STORE) {
            MainFragment.mBottomBar?.getItem(MainFragment.SECOND)?.performClick()
        } else if (event.what == Constance.GET_TO_MY_FEEDBACK) {
            MainFragment.mBottomBar?.getItem(MainFragment.THIRD)?.let { it.unreadCount++ }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
