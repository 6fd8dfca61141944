/*
 * Builds the settings screen: it inflates the layout, binds its text views and three panels
 * (center, language, about), and sends every click through one onClick. On resume it reads the
 * stored login token and shows an account label and expiry date, or masks both when the token is
 * empty. With a token, clicks post a payment event on EventBus, switch which panel is visible, or
 * change the language. Without a token, each click only shows a login prompt. Both SPUtils fields
 * hold SPUtils.getInstance().
 */
package com.belvitec.godTurtle.tv.mvp.ui.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.belvitec.godTurtle.tv.R
import com.belvitec.godTurtle.tv.app.language.LanguageType
import com.belvitec.godTurtle.tv.app.language.LanguageUtil
import com.belvitec.godTurtle.tv.app.utils.ConstStrings
import com.belvitec.godTurtle.tv.app.utils.Constance
import com.belvitec.godTurtle.tv.homeUI.MainActivity
import com.belvitec.godTurtle.tv.homeUI.home.HomeFragment
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseFragment
import com.belvitec.godTurtle.tv.mvp.ui.base.MessageEvent

import org.greenrobot.eventbus.EventBus

/**
 * 设置主界面
 * <p>
 * 包括用户信息、语言切换、关于界面
 */
class SettingFragment : BaseFragment(), View.OnClickListener {
    companion object {
        /**
         * Creates the fragment with an empty argument bundle, so it carries no initial data.
         */
        fun newInstance(): SettingFragment {
            val args = Bundle()
            val fragment = SettingFragment()
            fragment.arguments = args
            return fragment
        }
    }


    private var tvNickname: TextView? = null

    private var tvDate: TextView? = null

    private var spUtils: SPUtils? = null

    /**
     * Assigned in initView; onResume and onClick read it, so reading it before initView runs would
     * throw.
     */
    private lateinit var sp: SPUtils

    private var aboutTv: TextView? = null

    private var languageTv: TextView? = null

    private var aboutLl: LinearLayout? = null

    private var languageLl: LinearLayout? = null

    private var ChineseLanTv: TextView? = null

    private var EnglishLanTv: TextView? = null

    private var tv_topay: TextView? = null

    private var tv_center: TextView? = null

    private var ll_center: LinearLayout? = null

    /**
     * Ignores every focus change; getOnFocusChangeListener hands out this same instance.
     */
    private val onFocusChangeListener =
        View.OnFocusChangeListener { view, hasFocus -> }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view = inflater.inflate(R.layout.fragment_setting, container, false)
        // initView must run here, before onResume or any click, because both use sp and the bound
        // views.
        initView(view)
        return view
    }

    /**
     * @description 初始化控件并设置点击监听
     **/
    fun initView(view: View) {
        spUtils = SPUtils.getInstance()
        sp = SPUtils.getInstance()
        ll_center = view.findViewById(R.id.ll_center)
        languageTv = view.findViewById(R.id.languageTv)
        tv_center = view.findViewById(R.id.tv_center)
        aboutTv = view.findViewById(R.id.aboutTv)
        languageLl = view.findViewById(R.id.languageLl)
        aboutLl = view.findViewById(R.id.aboutLl)
        tv_topay = view.findViewById(R.id.tv_topay)
        ChineseLanTv = view.findViewById(R.id.ChineseLanTv)
        EnglishLanTv = view.findViewById(R.id.EnglishLanTv)
        tvDate = view.findViewById(R.id.tv_date)
        tvNickname = view.findViewById(R.id.tv_nickname)
        // Each !! throws if the inflated layout lacks the matching id.
        languageTv!!.setOnClickListener(this)
        aboutTv!!.setOnClickListener(this)
        languageLl!!.setOnClickListener(this)
        aboutLl!!.setOnClickListener(this)
        ChineseLanTv!!.setOnClickListener(this)
        EnglishLanTv!!.setOnClickListener(this)
        tv_topay!!.setOnClickListener(this)
        tv_center!!.setOnClickListener(this)
    }


    /**
     *
     * @description 显示用户信息
     *
     * This runs on every resume, so the shown account refreshes after login elsewhere.
     **/
    override fun onResume() {
        super.onResume()
        var token = sp.getString(ConstStrings.token)
        // SPUtils returns an empty string for a missing key, so length 0 is treated as logged out.
        if (token.length > 0) {
            var phone = spUtils!!.getString(ConstStrings.phone)
            // The label prefers phone, then nickname, then email; if all three are empty, the
            // nickname view keeps whatever text it already had.
            if (phone.length > 0){
                tvNickname!!.text = spUtils!!.getString(ConstStrings.phone)
            }else{
                var wechatName = spUtils!!.getString(ConstStrings.nickName)
                if (wechatName.length > 0){
                    tvNickname!!.text = spUtils!!.getString(ConstStrings.nickName)
                }else{
                    var email = spUtils!!.getString(ConstStrings.email)
                    if (email.length > 0){
                        tvNickname!!.text = spUtils!!.getString(ConstStrings.email)
                    }
                }
            }
            // The expiry string is shown exactly as stored, with no formatting.
            tvDate!!.text = spUtils!!.getString(ConstStrings.expireTime)
        } else {
            tvDate!!.setText("***********")
            tvNickname!!.setText("***********")
        }
    }


    /**
     *
     * @description 点击事件，如果未登录则提示先登录，
     * 有登录则切换对应的操作界面
     *
     **/
    override fun onClick(view: View) {
        var token = sp.getString(ConstStrings.token)
        // The token gate covers every button, including the panel tabs and language choices, not
        // only payment.
        if (token.length > 0) {
            if (view == tv_topay) {
                EventBus.getDefault().post(MessageEvent(Constance.GET_TO_PAY))
            } else if (view == tv_center) {
                // Each tab branch leaves exactly one of the three panels visible; tapping the
                // language tab, for example, gives center GONE, language VISIBLE and about GONE.
                languageLl!!.visibility = View.GONE
                aboutLl!!.visibility = View.GONE
                ll_center!!.visibility = View.VISIBLE
            } else if (view == languageTv) {
                ll_center!!.visibility = View.GONE
                languageLl!!.visibility = View.VISIBLE
                aboutLl!!.visibility = View.GONE
            } else if (view == aboutTv) {
                ll_center!!.visibility = View.GONE
                languageLl!!.visibility = View.GONE
                aboutLl!!.visibility = View.VISIBLE
            } else if (view == ChineseLanTv) {
                changeLanguage(LanguageType.CHINESE.language)
            } else if (view == EnglishLanTv) {
                changeLanguage(LanguageType.ENGLISH.language)
            }
        } else {
            ToastUtils.showShort("请先登录")
        }
    }

    /**
     *
     * @description 修改语言并重启主界面
     *
     **/
    private fun changeLanguage(language: String?) {
        // Exits before anything is saved, so the stored language stays unchanged while connected.
        if (HomeFragment.isConnectVPN) {
            ToastUtils.showShort("请先暂停加速器")
            return
        }
        // Below API 24 the locale is applied right away through LanguageUtil; on 24 and above only
        // the saved preference changes before the restart.
        if (Build.VERSION.SDK_INT < 24) {
            LanguageUtil.changeAppLanguage(_mActivity, language)
        }
        spUtils!!.put(ConstStrings.LANGUAGE, language)
        val intent = Intent(_mActivity, MainActivity::class.java)
        // CLEAR_TASK with NEW_TASK finishes the existing task, so MainActivity starts fresh and
        // can pick up the new language.
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    fun getOnFocusChangeListener(): View.OnFocusChangeListener {
        return this.onFocusChangeListener
    }

    override fun onDestroy() {
        super.onDestroy()
        // The unregister call is guarded by isRegistered, so it only runs when this fragment is
        // actually subscribed.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }
}
