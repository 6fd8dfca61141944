/*
 * Holds app-wide string constants. The first entries are identifiers for ad, messaging and server
 * settings. They are followed by key names whose values mostly spell out the field's own name.
 */
package com.belvitec.godTurtle.tv.app.utils

/**
 * 常量管理类
 */
object ConstStrings {

    val GOOGLE_AD_UNIT_ID = "YOUR_GOOGLE_AD_UNIT_ID"
    val GOOGLE_APP_ID = "YOUR_GOOGLE_APP_ID"

    val WX_APP_ID = "YOUR_WX_APP_ID"
    val WX_SECRET_ID = "YOUR_WX_SECRET_ID"

    /**
     * These are vars, so code elsewhere can reassign them at runtime, unlike the val entries.
     */
    var CUSTOMER_WEB_URL = "CUSTOMER_WEB_URL"
    var CUSTOMER_WEB_TITLW = "CUSTOMER_WEB_TITLW"

    val GOLINKENCRYKEY = "YOUR_ENCRYPT_KEY"
    val GOLINKSERVERYKEY = "YOUR_SERVER_KEY"

    var remember = "remember"
    var userName = "userName"
    var passwords = "passwords"
    var imgUrl = "imgUrl"
    val firebase_token = "firebase_token"

    /**
     * LANGUAGE and language hold strings that differ only in case, so they act as separate keys.
     */
    val LANGUAGE = "LANGUAGE" //设置语言

    var token="token"
    var unique_id="unique_id"
    var login_notice="login_notice"
    var userId="userId"
    var loginUser="loginUser"
    var language="language"
    var clientIp="clientIp"
    var password="password"
    var userIp="userIp"
    var is_expired="is_expired"
    var phone="phone"
    var email="email"
    var expireTime="expireTime"
    var nickName="nickName"
    var dns="dns"
    var is_new_user="is_new_user"
    var lookVedioNumber="lookVedioNumber"
    var adv_bg_url="adv_bg_url"
    /**
     * Several values from here begin with a capital letter even though the field name does not,
     * for example goLinkFeedBackSelect holds "GoLinkFeedBackSelect".
     */
    var goLinkFeedBackSelect="GoLinkFeedBackSelect"
    var type="type"
    var serverNodeItem="ServerNodeItem"
    var goLinkCurrentServerNode="GoLinkCurrentServerNode"
    var goLinkCurrentProxy="GoLinkCurrentProxy"
    var buyGoogleNOAddTime="buyGoogleNOAddTime"
    var googlepurchase_token="googlepurchase_token"
    var googlesku="googlesku"
    var googletradeno="googletradeno"
    var model="model"

}
