/*
 * Maps a Gson server-list response: code, msg and a data block with an auto_list and a node_list
 * of NodeItem. @SerializedName links each snake_case JSON key to its camelCase property. @Expose
 * only has an effect when Gson is built to exclude fields that lack it. getSelectItems reads the
 * stored selected node from preferences under ConstStrings.serverNodeItem, and this class never
 * writes that key.
 */
package com.belvitec.godTurtle.tv.mvp.model.entity

import com.blankj.utilcode.util.SPUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.belvitec.godTurtle.tv.app.utils.ConstStrings
import com.belvitec.godTurtle.tv.app.utils.JSONUtils

class ServerEntity {

    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

    @SerializedName("msg")
    @Expose
    var msg: String? = null

    class Data {

        @SerializedName("auto_list")
        @Expose
         var autoList: List<NodeItem>? = null

        @SerializedName("node_list")
        @Expose
         var nodeList: List<NodeItem>? = null
        class NodeItem {

             @SerializedName("server_name")
             @Expose
             var serverName: String? = null

            @SerializedName("id")
            @Expose
             var id: String? = null

             @SerializedName("modeType")
             @Expose
             var modeType: String? = null

             @SerializedName("server_name_en")
             @Expose
             var serverNameEn: String? = null


             @SerializedName("modeTypeEn")
             @Expose
             var modeTypeEn: String? = null


             @SerializedName("region")
             @Expose
             var region: String? = null

             @SerializedName("server_ip")
             @Expose
             var serverIp: String? = null

             @SerializedName("type")
             @Expose
             var type: String? = null

             @SerializedName("extra_type")
             @Expose
             var extraType: String? = null

             @SerializedName("pingValue")
             @Expose
             var pingValue: String? = null

             @SerializedName("latency")
             @Expose
             var latency: String? = null

             /**
              * Leaves out modeType, modeTypeEn and latency, so those values do not appear in logs
              * that use this string.
              */
             override fun toString(): String {
                 return "NodeItem(id=$id, serverName=$serverName, serverNameEn=$serverNameEn, region=$region, serverIp=$serverIp, type=$type, extraType=$extraType, pingValue=$pingValue)"
             }
         }



    }

    // Falls back to the automatic node when no selection has been stored
    fun getSelectItems(): Data.NodeItem? {
        // SPUtils returns an empty string for a missing key, so the empty check below handles an
        // absent selection as well as a blank one.
        val modelStr = SPUtils.getInstance().getString(ConstStrings.serverNodeItem)
        // The fallback is a new object on every call, with only the mode and name fields set in
        // Chinese and English. Its id, serverIp and other fields stay null.
        return if (modelStr ==null|| modelStr.isEmpty()){
            val intelligent = Data.NodeItem()
            intelligent.modeType = "智能模式"
            intelligent.modeTypeEn = "Intelligent"
            intelligent.serverName = "自动选择"
            intelligent.serverNameEn = "Auto"
            intelligent
        }else{
            // The stored value must be JSON of NodeItem's fields. Whatever JSONUtils returns for
            // malformed input is passed straight back to the caller.
            JSONUtils.parseObject(modelStr, Data.NodeItem::class.java)
        }
    }



}
