/*
 * Holds the app's base URLs and endpoint paths, all set once when the object is first used. Base
 * addresses come from system properties (urls.api, urls.pay, urls.download, urls.wx), with
 * built-in defaults when a property is unset. Most endpoints are bare paths starting with "/" and
 * carry no host. The WeChat endpoints are full URLs. uploadZone swaps in a fixed zone when
 * urls.upload is set.
 */
package com.belvitec.godTurtle.tv.app.utils

import com.qiniu.android.common.FixedZone
import com.qiniu.android.common.ServiceAddress
import com.qiniu.android.common.Zone

//保存所有的域名
object Urls{

    val  BLACK_DOMAIN:String
    val urlStr:String//域名
    val pay_urlStr:String//域名
    // 域名
    val DOMAIN_STR:String//主要域名
    val DOMAIN_STR_PAY:String//主要域名
    /**
     * Read from the same property and default as DOMAIN_STR_PAY, so the two match unless the
     * property changes between the reads.
     */
    val GOOGLE_PAY_CHECK_IP:String//域名
    /**
     * A fixed value with no property override, unlike _DOWN_LOAD_QI_NIU below. Both end with "/",
     * so a file name can be appended directly.
     */
    val DOWN_LOAD_QI_NIU:String//极速线路更新用
    val _DOWN_LOAD_QI_NIU:String//客户端升级用下载地址
    // The picture cloud's upload address (setting urls.upload), read once like the others.
    private val UPLOAD_HOST: String? = System.getProperty("urls.upload")
    val website:String //官网地址


    //微信登录相关域名
    val WX_LOGIN:String
    val GET_WX_TICKET:String
    val IMAGE:String
    val GET_PAY_STATUS:String//查询订单状态
    val FIREBASE:String//发送firebase的client id
    val AUTHSTATUS:String//查询扫码状态


    /**
     * Declared var, unlike the other endpoints, so these two can be reassigned after init.
     */
    var GET_UPDATE:String //获取版本更新
    var GET_IP:String //获取配置
    val GET_LOGIN:String //登录
    val GET_WITH_LOGIN:String
    val GET_USER_INFO:String
    val GET_PHONE_BIND:String
    val GET_EMAIL_CODE:String
    val GET_PHONE_CODE:String

    val GET_USER_REGISTER:String
    val GET_FORGET_CODE_EN:String
    val GET_PASSWORD_RESET:String
    val GET_PAY:String
    val GET_COUPON_USE:String
    val GET_FANKUI_LIST:String//反馈列表
    val GET_FANKUI_LIST_DETAIL:String //反馈列表详情
    val GET_FANKUI_REPLY:String  //回复反馈
    val GET_ADD_FANKUI_REPLY:String //新增反馈
    val GET_FANKUI_TYPE_LIST:String //反馈类型列表
    val GET_QRCODE_LOGIN:String//扫码登录
    val GET_LOG_OUT:String//退出
    val GET_EXCHANGE:String

    val GET_LINE_LIST:String
    val GET_ACCESSTOKEN:String
    val GET_USERINFO:String
    val GET_WX_LOGIN:String
    val GET_PROTOCOL:String
    val GET_HELP:String //获取帮助
    val GET_PRODUCT:String
    val GET_QRCODE_PAY:String
    val GET_ACTIVITY_CONFIG:String
    val GET_CONNECT_STATUS:String//客户端查询连接状态
    val GET_GAME_QUERY:String
    val GET_REPORT_PING:String
    val GET_REPORT_CONNECT_STAT:String
    val GET_OFFLINE:String
    val GET_SERVER_INFO:String

    val GET_CONNECT_STOP:String
    val GET_CONNECT_V2:String
    val GET_CONNECT_HEARBEAT:String

    val GET_ORDER_LIST:String
    val GET_AUTO_PROTOCOL:String

    val GET_PAY_GOOGLE:String
    val GET_TO_GOOGLEPAY:String
    val GET_WELFARE_TRIAL:String
    val GET_POINT:String//积分
    val GET_WELFARE_TRIAL_VIP:String //观看广告

    val GET_BIND_WECHA:String //绑定微信

    /**
     * Every val without an initializer must be assigned exactly once here, or the object will not
     * compile. Each property value is read once, on first access to Urls.
     */
    init {


        BLACK_DOMAIN="service.example"
        urlStr ="api.service.example"//域名
        pay_urlStr = "pay.service.example"//域名
        DOMAIN_STR = System.getProperty("urls.api", "https://${urlStr}")//主要域名
        DOMAIN_STR_PAY = System.getProperty("urls.pay", "https://${pay_urlStr}")//主要域名

        GOOGLE_PAY_CHECK_IP = System.getProperty("urls.pay", "https://${pay_urlStr}")
        DOWN_LOAD_QI_NIU = "https://cdn-bucket.example/" //极速线路客户端用来更新线路用
        _DOWN_LOAD_QI_NIU = System.getProperty("urls.download", "https://update.service.example/") //客户端升级用
        website = "https://www.homepage.example/"

        /**
         * 微信登录相关
         */
        WX_LOGIN = "${System.getProperty("urls.wx", "https://api.weixin.qq.com")}/cgi-bin/token?grant_type=client_credential&appid=${ConstStrings.WX_APP_ID}&secret=${ConstStrings.WX_SECRET_ID}"
        // Each use of urls.wx is a separate lookup with the same default, so all WeChat URLs share
        // one host unless the property changes during init.
        GET_WX_TICKET = "${System.getProperty("urls.wx", "https://api.weixin.qq.com")}/cgi-bin/ticket/getticket?"//先拼接access_token=&type=2
        // A relative path, unlike the full WeChat URLs just above.
        IMAGE = "/image" //拼接ticket

        GET_PAY_STATUS = "/pay/pay-status"//查询订单状态
        FIREBASE = "/firebase/register"//注册firebase client id
        AUTHSTATUS = "/auth/status" //查询扫码状态
        GET_UPDATE = "/version/index"
        GET_IP = "/config/v2"
        GET_LOGIN = "/user/login"
        GET_WITH_LOGIN = "/user/login-with-phone"
        GET_USER_INFO = "/user/info"
        GET_PHONE_BIND = "/user/bind-phone"
        GET_EMAIL_CODE = "/email/verify"
        // Same path as GET_FORGET_CODE_EN.
        GET_PHONE_CODE = "/sms/send"

        GET_USER_REGISTER = "/user/register"
        GET_FORGET_CODE_EN = "/sms/send"
        GET_PASSWORD_RESET = "/password/reset-by-phone"
        GET_PAY = "/pay"
        GET_COUPON_USE= "/coupon/coupon-can-use"
        GET_FANKUI_LIST = "/feedback/feedback-list"//反馈列表
        GET_FANKUI_LIST_DETAIL = "/feedback/feedback-detail"
        GET_FANKUI_REPLY = "/feedback/reply-feedback"
        GET_ADD_FANKUI_REPLY = "/feedback/add-feedback"
        GET_FANKUI_TYPE_LIST = "/feedback/type-list"//反馈分类列表
        GET_QRCODE_LOGIN = "/auth/qr-login"//生成登录链接地址
        GET_LOG_OUT = "/user/logout"//退出
        GET_EXCHANGE = "/password/exchange"

        GET_LINE_LIST = "/server/list-v2"

        // Full URLs on the WeChat host rather than paths relative to DOMAIN_STR.
        GET_ACCESSTOKEN="${System.getProperty("urls.wx", "https://api.weixin.qq.com")}/sns/oauth2/access_token"
        GET_USERINFO="${System.getProperty("urls.wx", "https://api.weixin.qq.com")}/sns/userinfo"
        GET_WX_LOGIN = "/wx/app-login"
        // Already carries a query string, so further parameters must be joined with "&", not "?".
        GET_PROTOCOL = "/protocol?lang=zh-cn" //服务协议
        GET_HELP = "/help" //帮助
        GET_PRODUCT = "/product/list"
        GET_QRCODE_PAY = "/pay/create-order"
        GET_ACTIVITY_CONFIG= "/activity/config-v2"

        GET_CONNECT_STATUS = "/connect/status"
        GET_GAME_QUERY = "/app/game-package-query"
        GET_REPORT_PING= "/report/ping-log"
        GET_REPORT_CONNECT_STAT= "/report/connect-stat"

        GET_OFFLINE= "/connect/offline-v2"
        GET_SERVER_INFO= "/server/info"

        GET_CONNECT_STOP= "/connect/stop"
        GET_CONNECT_V2= "/connect/connect-v2"
        GET_CONNECT_HEARBEAT ="/connect/heartbeat"

        GET_ORDER_LIST = "/order/list"
        // Points to a static HTML file rather than an API endpoint.
        GET_AUTO_PROTOCOL = "/files/protocol-consecutive-purchase.html"

        GET_PAY_GOOGLE="/pay/in-app-pre-order"
        GET_TO_GOOGLEPAY ="/pay/in-app-purchase-verify-for-google-play"
        GET_WELFARE_TRIAL = "/welfare/fresh-trial" //领取新手体验
        GET_POINT ="/point" //积分
        GET_WELFARE_TRIAL_VIP ="/welfare/advertising-click"//观看广告
        GET_BIND_WECHA ="/user/bind-wechat"//绑定微信
    }

    /** The zone the feedback screens upload pictures to: the urls.upload host if set, else zone. */
    fun uploadZone(zone: Zone): Zone =
            UPLOAD_HOST?.let { FixedZone(ServiceAddress(it), ServiceAddress(it)) } ?: zone
}
