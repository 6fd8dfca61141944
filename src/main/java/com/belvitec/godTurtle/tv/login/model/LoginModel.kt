/*
 * Builds the requests for login-related network calls: WeChat token, ticket, QR code and profile
 * lookups, phone and WeChat sign-in, account binding, SMS codes, logout, user info, line list and
 * activity configuration. Each method fills an ordered parameter map and passes it, with a
 * Constance key and a URL, to one of two inherited helpers. callHttpget takes full Urls addresses,
 * and callHttpNoapis takes paths joined onto Urls.DOMAIN_STR. No method returns a value, and the
 * only state kept here is the listener stored in BaseModel's myOnDataResponseListener field.
 */
package com.belvitec.godTurtle.tv.login.model

import android.content.Context
import android.text.TextUtils
import com.belvitec.godTurtle.tv.app.utils.Constance
import com.belvitec.godTurtle.tv.app.utils.Urls
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseModel

class LoginModel : BaseModel() {
    /**
     * Overwrites the inherited listener field, so a second call replaces the earlier listener
     * rather than adding to it.
     */
    override fun setDataResponseListener(onDataResponseListener: BaseModel.OnDataResponseListener) {
        myOnDataResponseListener = onDataResponseListener
    }

    /**
     * The query is written into the URL by String.format and the parameter map stays empty; for
     * example, an access_token of "abc" appends "access_token=abc&type=2" to Urls.GET_WX_TICKET.
     */
    fun getTicet(context: Context, access_token: String) {
        callHttpget(this, Constance.GET_WX_TICKET, String.format(Urls.GET_WX_TICKET + "access_token=%s&type=2", access_token), LinkedHashMap())
    }

    /**
     * Sends no parameters, so the whole request is the fixed Urls.WX_LOGIN address.
     */
    fun getWxQRcodeACCESSTOKEN() {
        callHttpget(this, Constance.GET_QRCODE_ACCESSTOKEN_WX, Urls.WX_LOGIN, LinkedHashMap())
    }

    fun getLoginAuthStatus(only_check: String, sign: String) {
        val param = LinkedHashMap<String, String>()
        param.put("only_check", only_check)
        param.put("sign", sign)
        callHttpNoapis(this, Constance.AUTHSTATUS, Urls.DOMAIN_STR + Urls.AUTHSTATUS, param)
    }

    /**
     * An empty token is left out, so the request then carries ticket alone; any non-empty token
     * goes under unique_id.
     */
    fun firebase(ticket: String, token: String) {
        val hashMap = LinkedHashMap<String, String>()
        hashMap.put("ticket", ticket)
        if (!TextUtils.isEmpty(token))
            hashMap.put("unique_id", token)
        callHttpNoapis(this, Constance.FIREBASE, Urls.DOMAIN_STR + Urls.FIREBASE, hashMap)
    }
    /**
     * Unlike firebase, the token is sent under unique_id even when it is empty.
     */
    fun bindWechat(token: String, nickname:String,union_id:String,open_id:String,head_img_url:String,sex:String,province:String,city:String,country:String) {
        val hashMap = LinkedHashMap<String, String>()
        hashMap.put("unique_id", token)
        hashMap.put("nickname", nickname)
        hashMap.put("union_id", union_id)
        hashMap.put("open_id", open_id)
        hashMap.put("head_img_url", head_img_url)
        hashMap.put("sex", sex)
        hashMap.put("province", province)
        hashMap.put("city", city)
        hashMap.put("country", country)
        callHttpNoapis(this, Constance.GET_BIND_WECHA, Urls.DOMAIN_STR + Urls.GET_BIND_WECHA, hashMap)
    }
    /**
     * Shares the Constance.GET_LOGIN key with getPhoneWithLogin, so anything that branches on that
     * key treats both logins alike.
     */
    fun getPhoneLoginZh(type: String, phone: String, password: String, code: String) {
        val hashMap = LinkedHashMap<String, String>()
        hashMap.put("type", type)
        hashMap.put("phone", phone)
        hashMap.put("password", password)
        hashMap.put("code", code)
        callHttpNoapis(this, Constance.GET_LOGIN, Urls.DOMAIN_STR + Urls.GET_LOGIN, hashMap)
    }

    fun getUserInfo(token: String) {
        val hashMap = LinkedHashMap<String, String>()
        hashMap.put("token", token)
        callHttpNoapis(this, Constance.GET_USER_INFO, Urls.DOMAIN_STR + Urls.GET_USER_INFO, hashMap)
    }

    fun getSmsCode(code: String, phone: String, type: String, lang: String) {
        val hashMap = LinkedHashMap<String, String>()
        hashMap.put("code", code)
        hashMap.put("phone", phone)
        hashMap.put("type", type)
        callHttpNoapis(this, Constance.GET_PHONE_CODE, Urls.DOMAIN_STR + Urls.GET_FORGET_CODE_EN, hashMap)
    }

    fun getPhoneWithLogin(sms_code: String, code: String, phone: String) {
        val hashMap = LinkedHashMap<String, String>()
        hashMap.put("sms_code", sms_code)
        hashMap.put("code", code)
        hashMap.put("phone", phone)
        callHttpNoapis(this, Constance.GET_LOGIN, Urls.DOMAIN_STR + Urls.GET_WITH_LOGIN, hashMap)
    }

    fun getLogOut(token: String) {
        var param = LinkedHashMap<String, String>()
        param.put("token", token)
        callHttpNoapis(this, Constance.GET_LOG_OUT, Urls.DOMAIN_STR + Urls.GET_LOG_OUT, param)
    }

    fun getLineList(token: String, country: String, city: String, client_ip: String) {
        var param = LinkedHashMap<String, String>()
        param.put("token", token)
        param.put("country", country)
        param.put("city", city)
        param.put("client_ip", client_ip)
        callHttpNoapis(this, Constance.GET_LINE_LIST, Urls.DOMAIN_STR + Urls.GET_LINE_LIST, param)
    }

    /**
     * grant_type is fixed to the OAuth 2.0 authorization-code value, so code must be an
     * authorization code. The request goes to the full Urls.GET_ACCESSTOKEN address through
     * callHttpget, not through DOMAIN_STR.
     */
    fun getAccessToken(appid: String, secret: String, code: String) {
        var param = LinkedHashMap<String, String>()
        param.put("appid", appid)
        param.put("secret", secret)
        param.put("code", code)
        param.put("grant_type", "authorization_code")
        callHttpget(this, Constance.GET_ACCESSTOKEN, Urls.GET_ACCESSTOKEN, param)
    }

    fun getWxInfo(access_token: String, openid: String) {
        var param = LinkedHashMap<String, String>()
        param.put("access_token", access_token)
        param.put("openid", openid)
        callHttpget(this, Constance.GET_USERINFO, Urls.GET_USERINFO, param)
    }

    /**
     * Sends the same profile fields as bindWechat, without unique_id, under the GET_WX_LOGIN key.
     */
    fun getWxLogin(nickname: String, union_id: String, open_id: String, head_img_url: String, sex: String,province:String,city:String,country:String) {
        var map = LinkedHashMap<String, String>()
        map.put("nickname", nickname)
        map.put("union_id", union_id)
        map.put("open_id", open_id)
        map.put("head_img_url", head_img_url)
        map.put("sex", sex)
        map.put("province", province)
        map.put("city", city)
        map.put("country", country)
        callHttpNoapis(this, Constance.GET_WX_LOGIN, Urls.DOMAIN_STR + Urls.GET_WX_LOGIN, map)
    }

    /**
     * The token goes under the unique_id key, not under token as in getUserInfo and getLogOut.
     */
    fun getActivityConfig(token: String) {
        var map = LinkedHashMap<String, String>()
        map.put("unique_id", token)
        callHttpNoapis(this, Constance.GET_ACTIVITY_CONFIG, Urls.DOMAIN_STR + Urls.GET_ACTIVITY_CONFIG, map)
    }
}
