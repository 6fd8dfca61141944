/*
 * Binds a phone number to the signed-in account. The user picks an area code from a city list
 * screen and types a phone number, which enables sending an SMS code. Typing the code enables the
 * bind button. Each field is encrypted with OSDecodeAndEncrypt.enCryptKey and sent through
 * PhoneBandModel, and its replies come back to onDataResponseListener, told apart by their request
 * constant. The click actions depend on the model and the sp handle that initData sets.
 */
package com.belvitec.godTurtle.tv.mvp.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.SPUtils
import com.belvitec.godTurtle.tv.R
import com.belvitec.godTurtle.tv.app.utils.ConstStrings
import com.belvitec.godTurtle.tv.app.utils.Constance
import com.belvitec.godTurtle.tv.app.utils.ConstantUtil
import com.belvitec.godTurtle.tv.app.utils.CountDownTimerUtils
import com.belvitec.godTurtle.tv.app.utils.JSONUtils
import com.belvitec.godTurtle.tv.app.utils.OSDecodeAndEncrypt
import com.belvitec.godTurtle.tv.app.weight.selectcode.CityListSelectActivity
import com.belvitec.godTurtle.tv.app.weight.snackbar.BannerViewManager
import com.belvitec.godTurtle.tv.app.weight.snackbar.Duration
import com.belvitec.godTurtle.tv.app.weight.snackbar.Level
import com.belvitec.godTurtle.tv.homeUI.model.PhoneBandModel
import com.belvitec.godTurtle.tv.mvp.model.entity.BaseEntity
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseActivity
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseModel
import kotlinx.android.synthetic.main.activity_bandphone.*

class PhoneBandActivity:BaseActivity() ,View.OnClickListener{

    override fun getLayoutId(): Int {
        return R.layout.activity_bandphone
    }

    override fun setmTitle(iv_left: ImageView, tv_title: TextView) {
        tv_title.setText(R.string.bindphone)
    }

    // Connects the three buttons to onClick, and the phone and code inputs to the watchers that
    // unlock the send and bind buttons.
    override fun initView() {
        update_code_button.setOnClickListener(this)
        update_phone_text.addTextChangedListener(textWatcher)
        update_code_text.addTextChangedListener(textWatcherFinish)
        update_sendcode.setOnClickListener(this)
        updatephone.setOnClickListener(this)
    }

    override fun initData() {

        sp = SPUtils.getInstance()
        model = PhoneBandModel()
        model.setDataResponseListener(onDataResponseListener)

    }

    override fun onClick(v: View?) {

        when(v?.id){
            R.id.update_code_button ->{
                selectCityCode()
            }
            R.id.update_sendcode ->{
                sendCodeAction()
            }
            R.id.updatephone ->{
                //绑定手机号
                bandPhoneAction()
            }
        }
    }

    //选择国家区号
    private fun selectCityCode(){
        // onActivityResult matches this same request code to read the chosen country code back.
        startActivityForResult(Intent(this,CityListSelectActivity::class.java), CityListSelectActivity.CITY_SELECT_RESULT_FRAG)
    }

    //发送验证码
    private fun sendCodeAction(){

        showLoading("正在发送！请稍后...")
        val phone = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, update_phone_text.text.toString())
        // The type value "1" is encrypted with the same key as the other fields before it is sent.
        val type = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, "1")
        val areaCodeText = update_code_button.text.toString()
        // The area-code button text is expected in the form "+ <code>", as written by
        // onActivityResult, so split(" ")[1] takes the part after the space; for example, "+ 86"
        // gives "86". Text without a space leaves no index 1 and throws.
        val areaCode  = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, areaCodeText.split(" ")[1])
        model.getSmsCode(areaCode,phone,type)

    }

    //绑定手机号
    private fun bandPhoneAction(){
        showLoading("正在绑定！请稍后...")

        // The token comes from SPUtils under ConstStrings.token; the !! depends on initData having
        // assigned sp before any click.
        val token = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, sp!!.getString(ConstStrings.token))
        val areaCode = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY,update_code_button.text.toString().split(" ")[1])

        val phone = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY,update_phone_text.text.toString())
        val smsCode = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY,update_code_text.text.toString())

        // The reply is handled in onSucceed under the Constance.GET_PHONE_BIND branch, or in
        // onFailed.
        model.getPhoneBingd(token,areaCode,phone,smsCode)
    }

    private lateinit var model : PhoneBandModel

    private var sp : SPUtils? = null

    // onSucceed and onFailed both dismiss the loading dialog that the send and bind actions show;
    // onStart and onFinish do nothing.
    var onDataResponseListener: BaseModel.OnDataResponseListener = object : BaseModel.OnDataResponseListener {

        override fun onStart(what: Int){}

        override fun onSucceed(what: Int, response: String) {

            dismisLoading()
            if (what == Constance.GET_PHONE_BIND){
                var entity = JSONUtils.parseObject(response,BaseEntity::class.java)
                // A reply counts as success only when it parses and its code is 200. A parsed
                // failure shows its msg in a banner, while an unparsable reply returns without any
                // message.
                if (entity == null || entity.code != 200){
                    if (entity != null) {
                        BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, entity.msg!!, "")
                    }
                    return
                }
                showBindSuccess()
            }else if (what == Constance.GET_PHONE_CODE){
                var entity = JSONUtils.parseObject(response,BaseEntity::class.java)
                if (entity == null || entity.code != 200){
                    if (entity != null) {
                        BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, entity.msg!!, "")
                    }
                    return
                }
                // On a successful send, a 60000 ms countdown that ticks every 1000 ms starts on
                // the send button, with "重新获取" passed as its text.
                CountDownTimerUtils(update_sendcode, 60000, 1000,"重新获取").start()
            }
        }

        override fun onFailed(what: Int, response: String) {
            dismisLoading()
            // The failure response string is shown unchanged as the banner text.
            BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, response, "")
        }
        override fun onFinish(what: Int){}
    }

    // When the phone field reaches 6 or more characters, the send button becomes clickable and
    // gets the gradient background; nothing reverses this if the text becomes shorter later.
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {

            if (update_phone_text.text.length >= 6) {
                update_sendcode.isClickable = true
                update_sendcode.setBackgroundResource(R.drawable.bg_gradient)
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    private val textWatcherFinish = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {

            // A code of 6 or more characters enables the bind button with the gradient image;
            // anything shorter, including an empty field, disables it and shows the grey image.
            if (s.length >= 6) {
                bandfinish_image.setImageResource(R.drawable.bg_gradient)
                updatephone.isClickable = true

            } else {
                bandfinish_image.setImageResource(R.mipmap.graybg)
                updatephone.isClickable = false
            }


        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply to the city-list request is handled, and a null intent stops
        // here.
        if (requestCode == CityListSelectActivity.CITY_SELECT_RESULT_FRAG && resultCode == Activity.RESULT_OK) { //城市区域列表返回
            if (data == null) return

            val countryCode = data.extras!!.getString("country_code")
            if (countryCode != null) {
                // Writing "+ " before the code puts the code at index 1 after the space split in
                // sendCodeAction and bandPhoneAction.
                update_code_button.text = "+ $countryCode"
            }
        }
    }

    // The banner is shown first, and then the screen finishes.
    fun showBindSuccess(){

        BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, getString(R.string.bindsuccess), "")
        finish()
    }
}
