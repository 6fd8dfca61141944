/*
 * Shared integer codes, one per operation or screen event, kept as properties of a singleton
 * object so any class can compare against them without creating an instance. The codes fall into
 * two ranges: hexadecimal values from 0xA001 upward, and values built as 1024*1024*10 plus a small
 * offset. The second block starts at 10485761, far above the largest hex code, 0xA333 (41779), so
 * the two ranges never overlap.
 */
package com.belvitec.godTurtle.tv.app.utils

object Constance {

    // ip
    val GET_IP  =0xA001
    val GET_HOST_IP  =0xA002

    // 登录
    val GET_LOGIN  =0xA100
    val GET_USER_INFO = 0xA101

    val GET_WITH_LOGIN = 0xA102
    val GET_UPDATE = 0xA110
    val GET_PHONE_BIND = 0xA111
    val GET_EMAIL_CODE = 0xA120
    val GET_PHONE_CODE = 0xA121
    val GET_USER_REGISTER = 0xA122
    val GET_PASSWORD_RESET = 0xA123
    val GET_ALI_PAY = 0xA124
    val GET_WECHAT_PAY = 0xA126
    val GET_COUPON_USE = 0xA125

    /**
     * These three are var rather than val, so any code can reassign them at runtime, and later
     * comparisons use whatever value was last stored.
     */
    var GET_WX_LOGIN_SUCCESS = 0xA200
    var GET_PAY_SUCCESS = 0xA201
    var GET_BAND_SUCCESS = 0xA202

    //意见反馈
    val GET_FANKUI_LIST = 0xA300
    val GET_FANKUI_LIST_DETAIL = 0xA301
    val GET_FANKUI_REPLY = 0xA302

    val GET_LOG_OUT = 0xA303
    val GET_EXCHANGE = 0xA304
    val GET_LINE_LIST = 0xA305

    val GET_ACCESSTOKEN = 0xA306
    val GET_USERINFO =      0xA307
    val GET_WX_LOGIN =      0xA308
    val GET_ADD_FANKUI_REPLY =      0xA309


    //商店

    val GET_PRODUCT = 0xA310
    val GET_ACTIVITY_CONFIG = 0xA311

    //加速
    val GET_CONNECT_STATUS = 0xA312
    val GET_GAME_QUERY = 0xA313
    val GET_REPORT_PING = 0xA314
    val GET_REPORT_CONNECT_STAT = 0xA315
    val GET_OFFLINE = 0xA316
    val GET_SERVER_INFO = 0xA318
    val GET_CONNECT_STOP =      0xA319

    val GET_CONNECT_V2 =      0xA320
    val GET_CONNECT_HEARBEAT = 0xA321
    val GET_ORDER_LIST = 0xA322
    val GET_PAY_GOOGLE = 0xA323
    val GET_TO_GOOGLEPAY =      0xA324
    val GET_WELFARE_TRIAL = 0xA325
    val GET_POINT = 0xA326

    val GET_WELFARE_TRIAL_VIP = 0xA327
    val GET_FANKUI_TYPE_LIST  =0xA328
    val GET_IMAGE =0xA328
    val AUTHSTATUS =0xA329

    val GET_QRCODE_PAY= 0xA330
    val GET_QRCODE_ACCESSTOKEN_WX = 0xA331
    val GET_WX_TICKET = 0xA332
    val GET_PAY_STATUS = 0xA333


    //意见反馈到商城
    val GET_TO_STORE = 1024*1024*10+1
    val GET_TO_MY_FEEDBACK = 1024*1024*10+2
    val GET_TO_FEEDBACK = 1024*1024*10+3
    val GET_TO_MY_VISI = 1024*1024*10+4

    val GET_LOAD_TIME = 1024*1024*10+5
    val GET_FEEDBACK_TIME_GONE = 1024*1024*10+6
    val GET_WECHAT_SUCCESS = 1024*1024*10+7

    val GET_LINE = 1024*1024*10+8
    val GET_TO_STORE_LOAD = 1024*1024*10+9

    val GET_FANKUI_LIST_ITEM  =1024*1024*10+9

    /**
     * The offsets jump from 9 to 16 here, giving 10485776, and the entries after it continue from
     * 17.
     */
    val GET_WEBVIEW_RELOAD  =1024*1024*10+16

    val GET_LINE_TEXT  =1024*1024*10+17
    val GET_BIND_WECHA  =1024*1024*10+18


    val FIREBASE  =1024*1024*10+19
    val LANGUAGE  =1024*1024*10+20

    val GET_TO_PAY  =1024*1024*10+21




}
