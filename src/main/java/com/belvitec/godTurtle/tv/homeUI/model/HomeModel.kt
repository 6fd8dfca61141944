/*
 * Builds the requests for the account, server-connection and reporting calls. Each method except
 * getImage fills a String map from its arguments and sends it through the inherited
 * callHttpNoapis, with DOMAIN_STR plus an endpoint path and a Constance key. getImage alone goes
 * through callHttpget. Apart from the listener stored by setDataResponseListener, the methods
 * share no state, so nothing here fixes an order between them.
 */
package com.belvitec.godTurtle.tv.homeUI.model

import com.belvitec.godTurtle.tv.app.utils.Constance
import com.belvitec.godTurtle.tv.app.utils.Urls
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseModel

class HomeModel : BaseModel() {
    override fun setDataResponseListener(onDataResponseListener: OnDataResponseListener) {
        // Overwrites the listener field inherited from BaseModel; a second call replaces the first
        // listener.
        myOnDataResponseListener = onDataResponseListener
    }

    fun connectCondition(token: String, server_id: String) {
        val myUrl = Urls.DOMAIN_STR + Urls.GET_CONNECT_STATUS
        var map = mutableMapOf<String, String>()
        map["token"] = token
        map["server_id"] = server_id
        callHttpNoapis(this, Constance.GET_CONNECT_STATUS, myUrl, map)
    }

    fun getUserInfo(token: String) {
        val myUrl = Urls.DOMAIN_STR + Urls.GET_USER_INFO
        var map = mutableMapOf<String, String>()
        map["token"] = token
        callHttpNoapis(this, Constance.GET_USER_INFO, myUrl, map)
    }

    /**
     * client_ip, country and city are sent exactly as given and empty strings are not filtered
     * out, so the server receives the keys with empty values.
     */
    fun getLineList(token: String, country: String, city: String, client_ip: String) {
        val myUrl = Urls.DOMAIN_STR + Urls.GET_LINE_LIST
        var map = mutableMapOf<String, String>()
        map["token"] = token
        map["country"] = country
        map["city"] = city
        map["client_ip"] = client_ip
        callHttpNoapis(this, Constance.GET_LINE_LIST, myUrl, map)
    }

    /**
     * package_names is a single String, so any combining of several package names happens in the
     * caller before this call.
     */
    fun getGameQuery(token: String, package_names: String) {
        val myUrl = Urls.DOMAIN_STR + Urls.GET_GAME_QUERY
        var map = mutableMapOf<String, String>()
        map["token"] = token
        map["package_names"] = package_names
        callHttpNoapis(this, Constance.GET_GAME_QUERY, myUrl, map)
    }

    /**
     * Ping statistics arrive already computed and formatted as Strings. This method does no
     * arithmetic; it only copies the twelve values into the map, which keeps insertion order, in
     * parameter order.
     */
    fun getReportping(
        token: String, server_id: String, connect_ip: String,
        game_id: String, area_id: String, proxy_mode: String, network: String,
        pings: String, ping_min: String, ping_max: String, ping_avr: String, ping_lost: String
    ) {
        val myUrl = Urls.DOMAIN_STR + Urls.GET_REPORT_PING
        var map = mutableMapOf<String, String>()
        map["token"] = token
        map["server_id"] = server_id
        map["connect_ip"] = connect_ip
        map["game_id"] = game_id
        map["area_id"] = area_id
        map["proxy_mode"] = proxy_mode
        map["network"] = network
        map["pings"] = pings
        map["ping_min"] = ping_min
        map["ping_max"] = ping_max
        map["ping_avr"] = ping_avr
        map["ping_lost"] = ping_lost
        callHttpNoapis(this, Constance.GET_REPORT_PING, myUrl, map)
    }

    fun getUploadConnectStat(
        token: String,
        server_id: String,
        connect_ip: String,
        connect_log: String,
        mode: String
    ) {
        val myUrl = Urls.DOMAIN_STR + Urls.GET_REPORT_CONNECT_STAT
        var map = mutableMapOf<String, String>()
        map["token"] = token
        map["server_id"] = server_id
        map["connect_ip"] = connect_ip
        map["connect_log"] = connect_log
        map["mode"] = mode
        callHttpNoapis(this, Constance.GET_REPORT_CONNECT_STAT, myUrl, map)
    }

    /**
     * sms_code is a separate value from code: getSmsCode sends a code with phone and type, while
     * this call sends both code and sms_code alongside the token and phone.
     */
    fun getOffline(token: String, phone: String, code: String, sms_code: String) {
        val myUrl = Urls.DOMAIN_STR + Urls.GET_OFFLINE
        var map = mutableMapOf<String, String>()
        map["token"] = token
        map["phone"] = phone
        map["code"] = code
        map["sms_code"] = sms_code
        callHttpNoapis(this, Constance.GET_OFFLINE, myUrl, map)
    }

    fun getSmsCode(code: String, phone: String, type: String) {
        val myUrl = Urls.DOMAIN_STR + Urls.GET_PHONE_CODE
        var map = mutableMapOf<String, String>()
        map["code"] = code
        map["phone"] = phone
        map["type"] = type
        callHttpNoapis(this, Constance.GET_PHONE_CODE, myUrl, map)
    }

    fun getServerInfo(id: String, token: String) {
        val myUrl = Urls.DOMAIN_STR + Urls.GET_SERVER_INFO
        var map = mutableMapOf<String, String>()
        map["id"] = id
        map["token"] = token
        callHttpNoapis(this, Constance.GET_SERVER_INFO, myUrl, map)
    }

    fun getConnectStop(token: String) {
        val myUrl = Urls.DOMAIN_STR + Urls.GET_CONNECT_STOP
        var map = mutableMapOf<String, String>()
        map["token"] = token
        callHttpNoapis(this, Constance.GET_CONNECT_STOP, myUrl, map)
    }

    fun uploadSuccessLog(
        token: String,
        server_id: String,
        connect_ip: String,
        proxy_mode: String,
        country: String,
        region: String,
        city: String,
        isp: String
    ) {
        // The URL and key are GET_CONNECT_V2. Beyond the connect details, the map adds the
        // location fields country, region, city and isp.
        val myUrl = Urls.DOMAIN_STR + Urls.GET_CONNECT_V2
        var map = mutableMapOf<String, String>()
        map["token"] = token
        map["server_id"] = server_id
        map["connect_ip"] = connect_ip
        map["proxy_mode"] = proxy_mode
        map["country"] = country
        map["region"] = region
        map["city"] = city
        map["isp"] = isp
        callHttpNoapis(this, Constance.GET_CONNECT_V2, myUrl, map)
    }

    /**
     * Sends only token and server_id; how often this repeats is decided by the caller.
     */
    fun connectHeartbeat(token: String, server_id: String) {
        val myUrl = Urls.DOMAIN_STR + Urls.GET_CONNECT_HEARBEAT
        var map = mutableMapOf<String, String>()
        map["token"] = token
        map["server_id"] = server_id
        callHttpNoapis(this, Constance.GET_CONNECT_HEARBEAT, myUrl, map)
    }

    fun getWelfareTrial(token: String) {
        val myUrl = Urls.DOMAIN_STR + Urls.GET_WELFARE_TRIAL
        var map = mutableMapOf<String, String>()
        map["token"] = token
        callHttpNoapis(this, Constance.GET_WELFARE_TRIAL, myUrl, map)
    }

    /**
     * Uses callHttpget instead of callHttpNoapis and sends an empty map, so the request carries no
     * token.
     */
    fun getImage(){
        val myUrl = Urls.DOMAIN_STR + Urls.IMAGE
        var map = mutableMapOf<String, String>()
        callHttpget(this, Constance.GET_IMAGE, myUrl, map)
    }
}
