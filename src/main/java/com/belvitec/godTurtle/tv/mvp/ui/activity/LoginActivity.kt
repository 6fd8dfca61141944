/*
 * Runs a login screen that offers two QR-code routes, and each route ends by saving the user's
 * session through SPUtils and finishing the activity. initData builds a random 64-character
 * string, encrypts it into sign, draws "shentui"+sign as a QR code, and starts a CountDownTimer
 * that asks LoginModel for the login status with that sign on each tick. At the same time it
 * requests an access token, which starts a chain through onDataResponseListener: access token,
 * ticket, a signed DiffDevOAuth request whose QR image is shown, and after a scan an auth code,
 * token, user info and a final login call. Every network reply comes back through onSucceed and is
 * routed by its Constance request code.
 */
package com.belvitec.godTurtle.tv.mvp.ui.activity

import android.graphics.BitmapFactory
import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory
import com.tencent.mm.opensdk.diffdev.OAuthErrCode
import com.tencent.mm.opensdk.diffdev.OAuthListener
import com.belvitec.godTurtle.tv.BaseApplication
import com.belvitec.godTurtle.tv.R
import com.belvitec.godTurtle.tv.app.QRCodeUtil.QRCodeUtil
import com.belvitec.godTurtle.tv.app.utils.AppManager
import com.belvitec.godTurtle.tv.app.utils.ConstStrings
import com.belvitec.godTurtle.tv.app.utils.Constance
import com.belvitec.godTurtle.tv.app.utils.ConstantUtil
import com.belvitec.godTurtle.tv.app.utils.EncryptUtils
import com.belvitec.godTurtle.tv.app.utils.GsonUtil
import com.belvitec.godTurtle.tv.app.utils.OSDecodeAndEncrypt
import com.belvitec.godTurtle.tv.app.utils.RandomUtil
import com.belvitec.godTurtle.tv.login.model.LoginModel
import com.belvitec.godTurtle.tv.mvp.model.entity.AccessTokenInfo
import com.belvitec.godTurtle.tv.mvp.model.entity.GetAccessTokenInfo
import com.belvitec.godTurtle.tv.mvp.model.entity.GetUserInfo
import com.belvitec.godTurtle.tv.mvp.model.entity.LoginEntity
import com.belvitec.godTurtle.tv.mvp.model.entity.TicketEntity
import com.belvitec.godTurtle.tv.mvp.model.entity.WxLoginEntity
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseActivity
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseModel

/**
 * Passes itself as the OAuthListener in sign(), so onAuthGotQrcode and onAuthFinish are called
 * back on this instance.
 */
class LoginActivity : BaseActivity(), OAuthListener {

    private lateinit var model: LoginModel

    private lateinit var sp: SPUtils

    /**
     * With 60000 ms in total and a 3000 ms cycle, the timer ticks about every 3 seconds, so
     * requestLoginState runs roughly 20 times before onFinish stops it.
     */
    private val TOTAL_TIME: Long = 60000
    private val CYCLE_TIME: Long = 3000
    /**
     * True only until the first requestLoginState call, so the first poll encrypts "0" and every
     * later poll encrypts "1".
     */
    private var firstcheck: Boolean = true
    /**
     * Set once in initData, before the QR code is drawn and the timer starts; the same value is
     * the QR payload suffix and the argument sent with every status poll.
     */
    var sign: String? = null

    /**
     * Built when the activity is constructed, but it only runs once startTimer is called; it is
     * cancelled on a successful status reply, on onFinish and in onDestroy.
     */
    internal var mTimer: CountDownTimer? = object : CountDownTimer(TOTAL_TIME, CYCLE_TIME) {

        override fun onFinish() {
            stopTimer()
        }

        override fun onTick(millisUntilFinished: Long) {
            requestLoginState()
        }

    }

    var onDataResponseListener: BaseModel.OnDataResponseListener = object : BaseModel.OnDataResponseListener {
        override fun onStart(what: Int) {
        }

        override fun onSucceed(what: Int, response: String) {
            // Only code 200 is acted on; any other code leaves the timer polling until it runs
            // out.
            if (what == Constance.AUTHSTATUS) {
                var bean = GsonUtil.gsonToBean<LoginEntity>(response, LoginEntity::class.java)
                if (bean!!.getCode() == 200) {
                    // The timer is cancelled first so that no more status polls are sent once the
                    // session has been stored.
                    stopTimer()
                    sp.put(ConstStrings.userId, bean.getData()!!.getUser()!!.getId()!!)
                    sp.put(ConstStrings.token, bean.getData()!!.getToken()!!)
                    sp.put(ConstStrings.unique_id, bean.getData()!!.getUser()!!.getUnique_id()!!)
                    sp.put(ConstStrings.phone, bean.getData()!!.getUser()!!.getPhone()!!)
                    sp.put(ConstStrings.email, bean.getData()!!.getUser()!!.getEmail()!!)
                    sp.put(ConstStrings.expireTime, bean.getData()!!.getUser()!!.getExpire_time()!!)
                    sp.put(ConstStrings.is_expired, bean.getData()!!.getUser()!!.is_expired())
                    // The client IP is kept both in the application instance, for use at runtime,
                    // and in SPUtils.
                    BaseApplication.mInstance!!.userIp = bean.getData()!!.getUser()!!.getClient_ip()!!
                    sp.put(ConstStrings.userIp, bean.getData()!!.getUser()!!.getClient_ip()!!)
                    // The nickname is written only when wx_user is present; otherwise any nickname
                    // stored earlier stays as it is.
                    if (bean.data!!.wx_user != null) {
                        sp.put(ConstStrings.nickName, bean.getData()!!.getWx_user()!!.getNickname()!!)
                    }
                    AppManager.getInstance().finishActivity(this@LoginActivity)
                }
            } else if (what == Constance.GET_QRCODE_ACCESSTOKEN_WX) {
                var bean = GsonUtil.gsonToBean<GetAccessTokenInfo>(response, GetAccessTokenInfo::class.java)
                // The token from this reply feeds getTicet, and its answer comes back under
                // GET_WX_TICKET.
                model.getTicet(this@LoginActivity, bean!!.access_token!!)
            } else if (what == Constance.GET_WX_TICKET) {
                var bean = GsonUtil.gsonToBean<TicketEntity>(response, TicketEntity::class.java)
                // The four fields are joined in alphabetical key order (appid, noncestr,
                // sdk_ticket, timestamp) and hashed; the same noncestr and millisecond timestamp
                // must then go to sign(), or the hash will not match what was signed.
                val noncestr = RandomUtil().createRandomCharData(8)
                val timestamp = System.currentTimeMillis().toString()
                val signData = String.format(
                    "appid=%s&noncestr=%s&sdk_ticket=%s&timestamp=%s",
                    ConstStrings.WX_APP_ID,
                    noncestr,
                    bean!!.ticket,
                    timestamp
                )
                val sha = EncryptUtils.getSHA(signData)
                sign(noncestr, timestamp, sha)
            } else if (what == Constance.GET_ACCESSTOKEN) {
                var bean = GsonUtil.gsonToBean<AccessTokenInfo>(response, AccessTokenInfo::class.java)
                // A reply that cannot be parsed is dropped silently and the chain stops here.
                if (bean != null) {
                    model.getWxInfo(bean.getAccess_token()!!, bean.getOpenid()!!)
                }
            } else if (what == Constance.GET_USERINFO) {
                var bean = GsonUtil.gsonToBean<GetUserInfo>(response, GetUserInfo::class.java)
                if (bean != null) {
                    // The nickname is stored in plain text, while unionid, openid, headimgurl and
                    // sex are encrypted with the same key; province, city and country are sent to
                    // getWxLogin unencrypted.
                    sp.put(ConstStrings.nickName, bean.getNickname())
                    val enCryptUnionid =
                        OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, bean.getUnionid()!!)
                    val enCryptOpenId =
                        OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, bean.getOpenid()!!)
                    val enCryptHead =
                        OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, bean.getHeadimgurl()!!)
                    val enCryptSex =
                        OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, bean.getSex().toString())
                    model.getWxLogin(
                        bean.getNickname()!!,
                        enCryptUnionid,
                        enCryptOpenId,
                        enCryptHead,
                        enCryptSex,
                        bean.getProvince()!!,
                        bean.getCity()!!,
                        bean.getCountry()!!
                    )
                }
            } else if (what == Constance.GET_WX_LOGIN) {
                var bean = GsonUtil.gsonToBean<WxLoginEntity>(response, WxLoginEntity::class.java)
                // Stores the same session keys as the status path except userIp; a code other than
                // 200 shows the server message as a toast.
                if (bean!!.getCode() == 200) {
                    sp.put(ConstStrings.userId, bean.getData()!!.getUser()!!.getId()!!)
                    sp.put(ConstStrings.token, bean.getData()!!.getToken()!!)
                    sp.put(ConstStrings.unique_id, bean.getData()!!.getUser()!!.getUnique_id()!!)
                    sp.put(ConstStrings.phone, bean.getData()!!.getUser()!!.getPhone()!!)
                    sp.put(ConstStrings.email, bean.getData()!!.getUser()!!.getEmail()!!)
                    sp.put(ConstStrings.expireTime, bean.getData()!!.getUser()!!.getExpire_time()!!)
                    sp.put(ConstStrings.is_expired, bean.getData()!!.getUser()!!.is_expired())
                    if (bean.data!!.open_user != null) {
                        sp.put(ConstStrings.nickName, bean.getData()!!.getOpen_user()!!.getNickname()!!)
                    }
                    AppManager.getInstance().finishActivity(this@LoginActivity)
                } else {
                    ToastUtils.showShort(bean.getMsg())
                }
            }
        }

        // Failures are ignored, so a failed step in the OAuth chain ends that route without any
        // message, while the timer keeps polling.
        override fun onFailed(what: Int, response: String) {
        }

        override fun onFinish(what: Int) {
        }
    }

    override fun onAuthFinish(errCode: OAuthErrCode?, authCode: String?) {
        // Only a non-empty auth code continues the chain, and errCode is not checked.
        if(!authCode.isNullOrEmpty()){
            model.getAccessToken(ConstStrings.WX_APP_ID,ConstStrings.WX_SECRET_ID,authCode!!)
        }
    }

    override fun onAuthGotQrcode(qrcodeImgPath: String?, imgBuf: ByteArray?) {
        // Decodes the QR image bytes sent by the SDK into the second ImageView; a null imgBuf
        // throws here.
        var bitmap = BitmapFactory.decodeByteArray(imgBuf,0,imgBuf!!.size)
        findViewById<ImageView>(R.id.ic_tv_wx).setImageBitmap(bitmap)
    }

    override fun setmTitle(iv_left: ImageView, tv_title: TextView) {
    }

    override fun initData() {
        // model and its listener must be set before startTimer, because the first timer tick calls
        // model.getLoginAuthStatus.
        model = LoginModel()
        model.setDataResponseListener(onDataResponseListener)
        sp = SPUtils.getInstance()
        val psdStr = RandomUtil().createRandomCharData(64)
        sign = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, psdStr)
        showLoginQrcode()
        startTimer()
        model.getWxQRcodeACCESSTOKEN()
    }

    override fun onQrcodeScanned() {
    }

    private fun showLoginQrcode() {
        // Draws the QR code as a 400-pixel bitmap in the first ImageView.
        val qrcode = QRCodeUtil.createQRCodeBitmap("shentui"+sign, 400)
        findViewById<ImageView>(R.id.iv_shengui_tv).setImageBitmap(qrcode)
    }

    private fun startTimer() {
        mTimer?.start()
    }

    private fun stopTimer() {
        mTimer?.cancel()
    }

    /**
     * Each call sends the encrypted check flag together with the unchanged sign; sign!! depends on
     * initData having run first.
     */
    fun requestLoginState(){
        val auth: String
        if (firstcheck) {
            auth = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, "0")
            firstcheck = false
        }else{
            auth = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, "1")
        }
        model.getLoginAuthStatus(auth,sign!!)
    }

    fun sign(noncestr:String, timestamp:String,sha:String){
        // The nonce, timestamp and SHA must be the values hashed in the GET_WX_TICKET branch.
        val oauth = DiffDevOAuthFactory.getDiffDevOAuth()
        //参数依次为APP_ID、权限范围即SCOPE、随机串、时间戳和签名
        oauth.auth(ConstStrings.WX_APP_ID, "snsapi_userinfo", noncestr,  timestamp,  sha, this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initView() {
    }

    override fun onDestroy() {
        // Cancelling the timer here stops ticks from calling the model after the activity is gone.
        super.onDestroy()
        stopTimer()
    }

}
