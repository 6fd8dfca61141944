/*
 * Wraps one IWXAPI to start WeChat pay, login authorisation and jumps to an official-account
 * profile. Each action first checks that WeChat is installed. If it is not, a long banner is shown
 * and nothing is sent. Otherwise the built request goes out through sendReq. getInstance keeps a
 * single instance per process.
 */
package com.belvitec.godTurtle.tv.wxapi

import com.tencent.mm.opensdk.modelbiz.JumpToBizProfile
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.belvitec.godTurtle.tv.app.weight.snackbar.BannerViewManager
import com.belvitec.godTurtle.tv.app.weight.snackbar.Duration
import com.belvitec.godTurtle.tv.app.weight.snackbar.Level

class WxOpenPlatformMode
/**
 * The constructor is private, so getInstance is the only way to build this class.
 */
private constructor(private val iwxapi: IWXAPI) {

    /**
     * 微信支付
     */
    fun wxPay(request: PayReq) {
        if (!iwxapi.isWXAppInstalled) {
            BannerViewManager.showCommonBanner(
                Level.GOLINKSHOW,
                Duration.LONG,
                "未安装微信",
                ""
            )
            return
        }
        // The PayReq is sent exactly as the caller filled it.
        iwxapi.sendReq(request)
    }

    /**
     * 微信登录
     */
    fun wxLogin() {

        if (!iwxapi.isWXAppInstalled) {
            BannerViewManager.showCommonBanner(
                Level.GOLINKSHOW,
                Duration.LONG,
                "未安装微信,无法快速登录!",
                ""
            )
        } else {
            val req = SendAuth.Req()
            // The snsapi_userinfo scope asks for access to the user's profile. The state value
            // comes back unchanged in the auth response.
            req.scope = "snsapi_userinfo"
            req.state = "test_login"
            iwxapi.sendReq(req)
        }
    }

    /**
     * 跳转公众号
     */
    fun wxGzh() {
        if (!iwxapi.isWXAppInstalled) {
            BannerViewManager.showCommonBanner(
                Level.GOLINKSHOW,
                Duration.LONG,
                "未安装微信",
                ""
            )
            return
        }
        val req = JumpToBizProfile.Req()
        req.toUserName = "YOUR_WECHAT_BIZ_ID"
        req.extMsg = "test"
        req.profileType = 0
        iwxapi.sendReq(req)
    }

    private fun checkWxIsInstalled(): Boolean {
        if (!iwxapi.isWXAppInstalled) {
            BannerViewManager.showCommonBanner(
                Level.GOLINKSHOW,
                Duration.LONG,
                "您未安装微信!",
                ""
            )
            return false
        }
        return true
    }

    companion object {

        private var ourInstance: WxOpenPlatformMode? = null

        /**
         * Double-checked locking builds the instance only once. The api argument is used only on
         * that first call and ignored on every later call, so the first IWXAPI stays in use for
         * the life of the process.
         */
        fun getInstance(api: IWXAPI): WxOpenPlatformMode {
            if (ourInstance == null) {
                synchronized(WxOpenPlatformMode::class.java) {
                    if (ourInstance == null) {
                        ourInstance =
                            WxOpenPlatformMode(api)
                    }
                }
            }
            return ourInstance!!
        }
    }


}
