/*
 * Holds a proxy-server response (status code, message and a list of server entries) and can store
 * such a response as JSON in shared preferences. The persisted method converts an instance to a
 * JSON string with fastjson and writes it under the ConstStrings.goLinkCurrentProxy key through
 * SPUtils.
 */
package com.belvitec.godTurtle.tv.mvp.model.entity

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.SPUtils
import com.belvitec.godTurtle.tv.app.utils.ConstStrings
import com.belvitec.godTurtle.tv.homeUI.model.SubEntity

class ProxyItem {
    /**
     * Stores the argument, not the receiver, so any instance can write any other one. Each call
     * overwrites the value previously stored under the same key.
     */
    fun persisted(proxyItem: ProxyItem) {
        val jsonString = JSON.toJSONString(proxyItem)
        SPUtils.getInstance().put(ConstStrings.goLinkCurrentProxy,jsonString)
    }
    var code = 0
    var msg: String? = null

    /**
     * The list may be null; its entries are not.
     */
    var data: List<DataBean>? = null

    /**
     * One server entry, with field names matching the JSON keys. Every scalar, including port,
     * latency, mtu and the is_ flags, is a nullable String, so readers must parse numbers and
     * check for null themselves.
     */
    class DataBean {
        var id: String? = null
        var server_ip: String? = null
        var port: String? = null
        var port2: String? = null
        var method: String? = null
        var password: String? = null
        var protocol: String? = null
        var obfs: String? = null
        var dns: String? = null
        var is_global: String? = null
        var plugin_params: String? = null
        var protocol_param: String? = null
        var obfs_param: String? = null
        var global_dns: String? = null
        var dnsv4: String? = null
        var is_route: String? = null
        var blacklist: String? = null
        var whitelist: String? = null
        var china_dns: String? = null
        /**
         * Element type is unknown here, so readers must cast each entry.
         */
        var route: List<*>? = null
        var extra_type: String? = null
        var dns_domain: String? = null
        var domain: List<String?>? = null
        var blacklist_domain: String? = null
        var whitelist_domain: String? = null
        var is_run: String? = null
        var type: String? = null
        var region: String? = null
        var server_name: String? = null
        var server_name_en: String? = null
        var latency: String? = null
        var area_id: String? = null
        var max_online: String? = null
        var online: String? = null
        var mtu: String? = null
        var subs: List<SubEntity>? = null
    }
}
