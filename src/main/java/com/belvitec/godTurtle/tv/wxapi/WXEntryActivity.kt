/*
 * Receives callbacks from the WeChat open SDK. onCreate hands the launching intent to the IWXAPI
 * from BaseApplication, and the SDK then calls onReq or onResp on this activity. A successful auth
 * response has its code posted on the default EventBus as a MessageEvent tagged
 * GET_WX_LOGIN_SUCCESS. onResp and onNewIntent close the screen.
 */
package com.belvitec.godTurtle.tv.wxapi

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.belvitec.godTurtle.tv.BaseApplication
import com.belvitec.godTurtle.tv.app.utils.Constance
import com.belvitec.godTurtle.tv.mvp.ui.base.MessageEvent

import org.greenrobot.eventbus.EventBus

class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {
    private var iwxapi: IWXAPI? = null
    private val sp: SPUtils

    private var cancelSign: Any? = null

    init {
        sp = SPUtils.getInstance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        cancelSign = Any()
        // The !! throws if BaseApplication.mInstance has not been set before this activity starts.
        iwxapi = BaseApplication.mInstance!!.getIwxapi(this)
        try {
            // A false result means the SDK did not accept the intent, so the activity finishes at
            // once. Otherwise it stays open until onResp finishes it. Exceptions are only printed
            // and leave it open.
            if (!iwxapi!!.handleIntent(intent, this)) {
                Logger.d(">>>>>>>>>WXEntryActivity 参数不合法，未被SDK处理，退出")
                finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returned data goes to the same handler, so a valid result also reaches onResp.
        iwxapi!!.handleIntent(data, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return the new intent. The activity then finishes
        // whether or not the SDK accepted it.
        setIntent(intent)
        iwxapi!!.handleIntent(intent, this)
        finish()
    }

    override fun onReq(baseReq: BaseReq) {
        Logger.d("baseReq:" + JSON.toJSONString(baseReq))
    }


    override fun onResp(baseResp: BaseResp) {
        LogUtils.d("baseReq:" + JSON.toJSONString(baseResp))
        var result = ""
        // Only ERR_OK is handled. Any other code leaves the result empty and is only logged; every
        // response closes this screen.
        when (baseResp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                result = "发送成功"
                if (baseResp.type == ConstantsAPI.COMMAND_SENDAUTH) {
                    // The cast holds only because the type check above confirmed a SendAuth
                    // response. Other successful responses post nothing.
                    val code = (baseResp as SendAuth.Resp).code
                    EventBus.getDefault().post(MessageEvent(code, Constance.GET_WX_LOGIN_SUCCESS))
                }
            }
        }

        Logger.d("""微信开放平台-----$result""")
        finish()
    }


}
