/*
 * Shows a chosen product and its price, and for a logged-in user shows a payment QR code and waits
 * for payment. onResume calls toPay. The QR reply draws the code, saves trade_no and starts a
 * timer that polls the payment status every 3 seconds for 5 minutes. A status reply with code 200
 * stops polling and asks for fresh user info. That reply is saved to SPUtils and the screen
 * closes. Both models report to the same listener, which branches on the request code.
 */
package com.belvitec.godTurtle.tv.mvp.ui.activity

import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.belvitec.godTurtle.tv.R
import com.belvitec.godTurtle.tv.app.QRCodeUtil.QRCodeUtil
import com.belvitec.godTurtle.tv.app.utils.Arith
import com.belvitec.godTurtle.tv.app.utils.ConstStrings
import com.belvitec.godTurtle.tv.app.utils.Constance
import com.belvitec.godTurtle.tv.app.utils.GsonUtil
import com.belvitec.godTurtle.tv.app.utils.OSDecodeAndEncrypt
import com.belvitec.godTurtle.tv.homeUI.model.ConfirmModel
import com.belvitec.godTurtle.tv.login.model.LoginModel
import com.belvitec.godTurtle.tv.mvp.model.entity.BaseEntity
import com.belvitec.godTurtle.tv.mvp.model.entity.ConfirmOrderEntity
import com.belvitec.godTurtle.tv.mvp.model.entity.LoginEntity
import com.belvitec.godTurtle.tv.mvp.model.entity.ProductsEntity
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseActivity
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseModel
import kotlinx.android.synthetic.main.activity_comfireorder.*

import org.greenrobot.eventbus.EventBus

class ConfirmOrderActivity : BaseActivity() {
    private var model: ConfirmModel? = null
    private var loginModel: LoginModel? = null

    private var product: ProductsEntity.DataBean? = null
    private var sp : SPUtils? = null
    /**
     * Set only from the QR-code reply and read on every timer tick, so polling must not start
     * before that reply arrives.
     */
    private var trade_no :String?= null


    /**
     * 5 × 60 × 1000 = 300,000 ms in total; with ticks every 3,000 ms that is about 100 status
     * requests.
     */
    private val TOTAL_TIME: Long = 5 * 60 * 1000
    private val CYCLE_TIME: Long = 3000 // 3秒


    companion object {
        /**
         * Lives in the companion object, so it is shared by every instance; it is subtracted from
         * the product price.
         */
        private var PAY_PRICE = 0
    }

    override fun setmTitle(iv_left: ImageView, tv_title: TextView) {

    }

    override fun getLayoutId(): Int {
        return com.belvitec.godTurtle.tv.R.layout.activity_comfireorder

    }

    override fun initView() {

    }

    override fun initData() {
        model = ConfirmModel()
        loginModel = LoginModel()
        loginModel!!.setDataResponseListener(onDataResponseListener)
        model!!.setDataResponseListener(onDataResponseListener)

        sp = SPUtils.getInstance()
        // The caller must supply a "product" extra; if it is missing, the cast to a non-null type
        // throws.
        product = intent.getSerializableExtra("product") as ProductsEntity.DataBean

        tv_package_name.text = product!!.title
        // Arith.sub does the subtraction; for example, a price of "29.9" minus 0 shows as ¥29.9.
        tv_package_price.text = "¥" +  Arith.sub(product!!.price!!.toDouble(),PAY_PRICE.toDouble()).toString()


    }

    override fun onResume() {
        super.onResume()
        // Any non-empty token counts as logged in. Without one, no payment request is made and
        // only the product is shown.
        if(sp!!.getString(ConstStrings.token).length > 0 ) {// 用户已登录
            sl_userinfo.visibility = View.GONE
            sl_logout.visibility = View.VISIBLE
            tv_username.visibility = View.VISIBLE

            // The label shows the first non-empty value in the order phone, nickname, email; if
            // all are empty, the label keeps its layout text.
            if(sp!!.getString(ConstStrings.phone).length > 0) {
                tv_username.text = sp!!.getString(ConstStrings.phone)
            }else if(sp!!.getString(ConstStrings.nickName).length > 0) {
                tv_username.text = sp!!.getString(ConstStrings.nickName)
            }else if(sp!!.getString(ConstStrings.email).length > 0) {
                tv_username.text = sp!!.getString(ConstStrings.email)
            }

            //去支付
           toPay()

        }
    }

    fun toPay() {
        // The stored token is encrypted with the shared key before it is sent, together with the
        // stored user id and the product id.
        model!!.geQrCodePay(OSDecodeAndEncrypt.enCryptKey(ConstStrings.GOLINKENCRYKEY, sp!!.getString(ConstStrings.token)), sp!!.getString(
            ConstStrings.userId),product!!.id!!,"1")
    }


    var onDataResponseListener : BaseModel.OnDataResponseListener = object : BaseModel.OnDataResponseListener{
        override fun onStart(what: Int) {

        }

        override fun onSucceed(what: Int, response: String) {
            // Every reply from both models arrives here, so the request code decides how the JSON
            // is parsed.
            if (what == Constance.GET_QRCODE_PAY) {
                var entity = GsonUtil.gsonToBean(response,ConfirmOrderEntity::class.java)
                trade_no = entity!!.data!!.trade_no
                // The payment URL from the reply is drawn as a QR code, with 400 as the size
                // argument. Because onResume requests a new code on each resume, start() also
                // restarts any countdown already running.
                var bitmap = QRCodeUtil.createQRCodeBitmap(entity.data!!.url,400)
                iv_image1.setImageBitmap(bitmap)
                startTimer()
            } else if(what == Constance.GET_PAY_STATUS) {
                var entity = GsonUtil.gsonToBean(response,BaseEntity::class.java)
                // Any other code leaves the timer running, so the next tick asks again.
                if(entity!!.code == 200) {
                    stopTimer()
                    // Payment succeeded, so the user record is fetched again to refresh the stored
                    // expiry fields before the screen closes.
                    loginModel!!.getUserInfo(OSDecodeAndEncrypt.enCryptKey(ConstStrings.GOLINKENCRYKEY, sp!!.getString(ConstStrings.token)))
                    ToastUtils.showShort("支付成功")
                }
            } else if (what == Constance.GET_USER_INFO) {
                var entity = GsonUtil.gsonToBean(response,LoginEntity::class.java)
                if(entity!!.code == 200) {
                   sp!!.put(ConstStrings.userId, entity!!.data!!.user!!.id!!)
                   sp!!.put(ConstStrings.unique_id, entity!!.data!!.user!!.unique_id!!)
                   sp!!.put(ConstStrings.expireTime, entity!!.data!!.user!!.expire_time!!)
                   sp!!.put(ConstStrings.is_expired, entity!!.data!!.user!!.is_expired())
                }
                // The screen closes after a user-info reply even if its code is not 200.
                finish()
            }
        }

        // Failures are dropped; during polling, the next tick simply retries.
        override fun onFailed(what: Int, response: String) {
        }

        override fun onFinish(what: Int) {
        }
    }




    private fun startTimer() {
        if (mTimer != null) {
            mTimer!!.start()
        }
    }

    private fun stopTimer() {
        if (mTimer != null) {
            mTimer!!.cancel()
        }
    }

    /**
     * 创建CountDownTimer
     */
    internal var  mTimer: CountDownTimer? = object : CountDownTimer(TOTAL_TIME, CYCLE_TIME) {

        override fun onTick(millisUntilFinished: Long) {

            // Each tick sends one status request with the encrypted token and the saved trade_no.
            model!!.getPayStatus(OSDecodeAndEncrypt.enCryptKey(ConstStrings.GOLINKENCRYKEY, sp!!.getString(ConstStrings.token)),trade_no!!)
        }

        override fun onFinish() {
            // After 5 minutes polling stops; the QR code stays on screen but payment is no longer
            // checked.
            stopTimer()
        }

    }



    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Cancelling the timer here keeps ticks from calling the model after the activity is
        // destroyed.
        stopTimer()
    }

}
