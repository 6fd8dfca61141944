/*
 * Groups string keys, display labels and a few IDs as instance properties, so callers must create
 * a ConstantUtil object to read them, unlike the singleton Constance. GOLINKENCRYKEY and
 * GOLINKSERVERYKEY are read from ConstStrings each time an instance is built.
 */
package com.belvitec.godTurtle.tv.app.utils

class ConstantUtil {
    val KEY = "login"



    /**
     * 页面tab标签
     */
    val TAG_PAGE_SPEED = "加速"
    val TAG_PAGE_GAME = "游戏"
    val TAG_PAGE_STORE = "商城"
    val TAG_PAGE_MY = "我的"
    val SWITCH_MODE_KEY = "mode_key"
    /**
     * 游戏列表tab
     */
    val TAG_GAME_RECENT = "最近加速"
    val TAG_GMME_ALL = "所有游戏"
    val TAG_GAME_CHAIN = "国服游戏"

    //数据传递key

    val GAME_TO_SPEED = "gametospeed"
    val GAME_SELECT_ITEM = "selectgameline"
    val MY_TO_STORE = "mytostore"
    val SPEED_TO_GAME = "speedtogame"
    val device_type = "ANDROID"

    val USERLOGINSHARE = "USERLOGINSAVE"
    val SEARCHKEHY = "search"

    val SEARCHGAME = "选择游戏"
    val SELECTONEGAME = "选择某一个游戏"
    val LOGINREFLASH = "登录刷新"
    val CONTINUEBUY = "续费"
    val STARTSPEED = "开始加速"
    val XMJIAMIKEY = ""

    val STOPCONNECT = "停止加速游戏线路"

    val  JIAMIKEY ="ENCRYPTION_KEY_PLACEHOLDER"

    val UPDATESTATUS = "updatestatus"
    val GOLINKENCRYKEY = ConstStrings.GOLINKENCRYKEY
    val GOLINKSERVERYKEY = ConstStrings.GOLINKSERVERYKEY
    /**
     * SELECT_LINE holds 0xA100, the same number as Constance.GET_LOGIN, so the two compare equal.
     */
    val SELECT_LINE = 0xA100

    val WXAPPID = "WX_APP_ID_PLACEHOLDER"

}
