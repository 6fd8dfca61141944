/*
 * Scans QR codes with the ZXingView, whose delegate is this activity, and turns a matching scan
 * into a login request. A result containing "shentui" has its first seven characters dropped and
 * is sent, with an encrypted copy of the stored token, to QrCodeModel.getQrLogin. The model
 * answers through onDataResponseListener, which shows loading, then shows a "SUCCESS" banner and a
 * delayed finish on code 200, or a toast on failure. The camera runs between onStart and onStop,
 * and the view is released in onDestroy. spUtils and model are read with !!, so initView and
 * initData must have run before the first scan.
 */
package com.belvitec.godTurtle.tv.mvp.ui.activity

import android.content.Context
import android.os.Vibrator
import android.widget.ImageView
import android.widget.TextView

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.orhanobut.logger.Logger
import com.belvitec.godTurtle.tv.BaseApplication
import com.belvitec.godTurtle.tv.R
import com.belvitec.godTurtle.tv.app.utils.ConstStrings
import com.belvitec.godTurtle.tv.app.utils.GsonUtil
import com.belvitec.godTurtle.tv.app.utils.OSDecodeAndEncrypt
import com.belvitec.godTurtle.tv.app.weight.snackbar.BannerViewManager
import com.belvitec.godTurtle.tv.app.weight.snackbar.Duration
import com.belvitec.godTurtle.tv.app.weight.snackbar.Level
import com.belvitec.godTurtle.tv.homeUI.model.QrCodeModel
import com.belvitec.godTurtle.tv.mvp.model.entity.BaseEntity
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseActivity
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseModel

/**
 * 二维码扫描
 */
class QrCodeActivity : BaseActivity(), QRCodeView.Delegate {

    private var model: QrCodeModel? = null
    private var spUtils: SPUtils? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_qrcode
    }

    override fun initView() {
        spUtils = SPUtils.getInstance()
        findViewById<ZXingView>(R.id.zxingview).setDelegate(this)
    }

    override fun initData() {
        model = QrCodeModel()
        model!!.setDataResponseListener(onDataResponseListener)
    }

    override fun setmTitle(iv_left: ImageView, tv_title: TextView) {

    }


    /**
     * Handles every stage of the model's request; onFinish does nothing.
     */
    var onDataResponseListener: BaseModel.OnDataResponseListener =
        object : BaseModel.OnDataResponseListener {
            override fun onStart(what: Int) {
                showLoading(getString(R.string.hint_login))
            }

            override fun onSucceed(what: Int, response: String) {
                dismisLoading()
                // A parse that yields null throws here. Any code other than 200 only dismisses the
                // loading dialog, leaving the activity open with no message.
                val entity: BaseEntity = GsonUtil.gsonToBean(response, BaseEntity::class.java)!!
                if (entity.code == 200) {
                    BannerViewManager.showCommonBanner(
                        Level.GOLINKSHOW,
                        Duration.LONG,
                        "SUCCESS",
                        ""
                    )
                    // finish runs 2000 ms later on the application's handler, after the banner has
                    // been shown.
                    BaseApplication.mInstance!!.handler.postDelayed({
                        finish()
                    }, 2000)
                }
            }

            override fun onFailed(what: Int, response: String) {
                dismisLoading()
                ToastUtils.showShort(response)
            }

            override fun onFinish(what: Int) {

            }
        }

    override fun onScanQRCodeSuccess(result: String?) {
        // The token is encrypted and the device vibrates on every scan, before the result is
        // checked.
        val token =
            OSDecodeAndEncrypt.enCryptKey(
                ConstStrings.GOLINKENCRYKEY,
                spUtils!!.getString(ConstStrings.token)
            )
        playRing()
        Logger.d("扫描结果：$result")
        // A result containing "shentui" has at least seven characters, so substring(7) cannot go
        // out of range; for example "shentuiAB12" sends "AB12".
        if (result!!.contains("shentui")) {
            model!!.getQrLogin(result.substring(7, result.length), token)
        } else {
            BannerViewManager.showCommonBanner(
                Level.GOLINKSHOW,
                Duration.LONG,
                "扫码不正确",
                ""
            )
        }
    }

    override fun onScanQRCodeOpenCameraError() {
        ToastUtils.showShort("相机打开失败,请确认相机相关权限")
    }

    override fun onStart() {
        super.onStart()
        findViewById<ZXingView>(R.id.zxingview).startCamera()
        findViewById<ZXingView>(R.id.zxingview).startSpotAndShowRect() // 显示扫描框，并开始识别
    }

    override fun onStop() {
        // The camera is stopped before super.onStop, while onStart starts it after super.
        findViewById<ZXingView>(R.id.zxingview).stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        findViewById<ZXingView>(R.id.zxingview).onDestroy()
        super.onDestroy()
    }

    //震动
    private fun playRing() {
        val vibrator: Vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(200)
    }
}
