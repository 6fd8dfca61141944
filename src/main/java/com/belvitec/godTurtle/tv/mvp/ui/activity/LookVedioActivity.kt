/*
 * Screen where the user watches a Google rewarded video ad in exchange for a server-side reward.
 * initData sets up the shared preferences, the LookVedioModel with its response listener, and the
 * rewarded ad, which it starts loading at once; the lateinit fields are only usable after that. A
 * tap on the watch row shows the ad if it has loaded, and the reward callback sends an encrypted
 * report of the stored watch count, the current time, a random number and the device model. A
 * success reply then updates the stored count, shows a banner and notifies other screens through
 * EventBus.
 */
package com.belvitec.godTurtle.tv.mvp.ui.activity

import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.orhanobut.logger.Logger
import com.belvitec.godTurtle.tv.R
import com.belvitec.godTurtle.tv.app.utils.ConstStrings
import com.belvitec.godTurtle.tv.app.utils.Constance
import com.belvitec.godTurtle.tv.app.utils.ConstantUtil
import com.belvitec.godTurtle.tv.app.utils.JSONUtils
import com.belvitec.godTurtle.tv.app.utils.OSDecodeAndEncrypt
import com.belvitec.godTurtle.tv.app.weight.snackbar.BannerViewManager
import com.belvitec.godTurtle.tv.app.weight.snackbar.Duration
import com.belvitec.godTurtle.tv.app.weight.snackbar.Level
import com.belvitec.godTurtle.tv.homeUI.model.LookVedioModel
import com.belvitec.godTurtle.tv.mvp.model.entity.BaseEntity
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseActivity
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseModel
import com.belvitec.godTurtle.tv.mvp.ui.base.MessageEvent
import java.text.SimpleDateFormat
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class LookVedioActivity  : BaseActivity() ,View.OnClickListener, RewardedVideoAdListener {
    private lateinit var sp: SPUtils
    override fun setmTitle(iv_left: ImageView, tv_title: TextView) {
        tv_title.setText(R.string.timeget)
    }

    override fun initView() {
        findViewById<LinearLayout>(R.id.guankanshipin).setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_guanggao
    }

    override fun initData() {
       // Shared preferences hold both the token used as the user id and the watch-count string
       // read and written below.
       sp = SPUtils.getInstance()
        lookVedioModel = LookVedioModel()
        lookVedioModel.setDataResponseListener(onDataResponseListener)

        // The listener is attached before loadAd, so every load, show and reward callback for this
        // ad instance reaches this activity.
        MobileAds.initialize(this, ConstStrings.GOOGLE_APP_ID)
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        mRewardedVideoAd.rewardedVideoAdListener = this
        loadRewardedVideoAd()
    }
    private fun loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(ConstStrings.GOOGLE_AD_UNIT_ID,
            AdRequest.Builder().build())

    }

    override fun onClick(v: View?) {
        when {
            // The `!!` throws if onClick is ever called with a null view.
            v!!.id == R.id.guankanshipin -> {
                lookVedio()
            }
        }
    }
    private lateinit var mRewardedVideoAd: RewardedVideoAd
    private fun lookVedio() {
        // A tap before the ad finishes loading, or after a failed load, does nothing.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show()
        }
    }

    override fun onRewardedVideoAdClosed() {
        // A shown ad cannot be shown again, so a new one is requested on close to make the next
        // tap work.
        loadRewardedVideoAd()
        println("onRewardedVideoAdClosed")

    }

    override fun onRewardedVideoCompleted() {

    }

    override fun onRewardedVideoAdLeftApplication() {
        println("onRewardedVideoAdLeftApplication")
    }

    override fun onRewardedVideoAdLoaded() {
        // The progress spinner stays visible until the load either succeeds here or fails in
        // onRewardedVideoAdFailedToLoad.
        findViewById<ProgressBar>(R.id.vedio_load).visibility = View.INVISIBLE
        println("onRewardedVideoAdLoaded")

    }

    override fun onRewardedVideoAdOpened() {
        println("onRewardedVideoAdOpened")
    }

    override fun onRewarded(p0: RewardItem?) {
        // The server request is sent only when the ad SDK grants the reward, not when the video
        // merely starts or closes.
        takeLookVedioInfo()
        Logger.d("视频已看完")
    }
    private lateinit var lookVedioModel: LookVedioModel
    var onDataResponseListener: BaseModel.OnDataResponseListener = object :
        BaseModel.OnDataResponseListener {
        override fun onSucceed(what: Int, response: String) {
            when (what) {
                Constance.GET_WELFARE_TRIAL_VIP -> {
                    val entity = JSONUtils.parseObject(response, BaseEntity::class.java)
                    if (entity != null) {
                        // Both 200 and 14010 count as success; any other code, or a reply that
                        // fails to parse, is ignored.
                        if(entity.code == 200 || entity.code == 14010){
                            val look = sp.getString(ConstStrings.lookVedioNumber)
                            // This is string concatenation, not arithmetic: a stored "11" becomes
                            // "111", so the value grows by one character for each confirmed
                            // reward.
                            sp.put(ConstStrings.lookVedioNumber,look+"1")
                            BannerViewManager.showCommonBanner(Level.GOLINKSHOW,Duration.LONG,entity.msg,"")
                            // Other screens subscribed to EventBus receive these two events to
                            // refresh their trial state and reload their web view.
                            EventBus.getDefault().post(MessageEvent(Constance.GET_WELFARE_TRIAL_VIP))
                            EventBus.getDefault().post(MessageEvent(Constance.GET_WEBVIEW_RELOAD))
                        }
                    }
                }
            }
        }
        override fun onFailed(what: Int, response: String) {
        }
        override fun onStart(what: Int) {
        }
        override fun onFinish(what: Int) {
        }
    }
    override fun onRewardedVideoStarted() {
        println("onRewardedVideoStarted")

    }

    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        Logger.d("广告加载失败："+errorCode.toString())
        BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, getString(R.string.videofail), "")
        // Hiding the spinner here keeps it from spinning forever after a failed load.
        findViewById<ProgressBar>(R.id.vedio_load).visibility = View.INVISIBLE
        println("onRewardedVideoAdFailedToLoad")


    }

    /**
     * The pause, resume and destroy calls pass the activity lifecycle on to the rewarded ad
     * instance.
     */
    override fun onPause() {
        super.onPause()
        mRewardedVideoAd.pause(this)
    }
    override fun onResume() {
        super.onResume()
        mRewardedVideoAd.resume(this)
    }
    override fun onDestroy() {
        super.onDestroy()
        mRewardedVideoAd.destroy(this)

    }
    private fun takeLookVedioInfo(){
        // The token stored in preferences is sent, encrypted, as the user identifier.
        val userId = sp.getString(ConstStrings.token)
        val idcode = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, userId)
        val formatData = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val time = formatData.format(Date())
        var allJson = JSONObject()
        allJson.put("count",sp.getString(ConstStrings.lookVedioNumber))
        allJson.put("time",time)
        // Math.random() is in [0, 1), so the value falls in [100000, 1000000) and is written as a
        // Double string; for example 0.5 gives 5.5 × 100000 = "550000.0".
        allJson.put("rand",((Math.random()*9+1)*100000).toString())
        var gson = allJson.toString()
        // The JSON body, the user id and the device model are each encrypted separately with the
        // same key before being passed to getLookVedio.
        gson = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, gson)
        val version = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, Build.MODEL)
        lookVedioModel.getLookVedio(idcode,gson,version)
    }
}
