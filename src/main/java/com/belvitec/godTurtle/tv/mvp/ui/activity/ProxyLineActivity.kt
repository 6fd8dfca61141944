/*
 * Shows the proxy lines the signed-in user can pick from. onResume checks for a stored token and,
 * if there is one, calls getLineList. That call sends the encrypted token and user IP through
 * LoginModel. The reply comes back in onDataResponseListener, which parses a ServerEntity, caches
 * it and hands it to setData. setData sorts the nodes into free and VIP groups and binds the
 * merged nodeList to the ListView. sp and proxyLineAdapter are only assigned in initData, but
 * later code reads them with !! or as lateinit, so initData must run before onResume and before
 * any reply arrives.
 */
package com.belvitec.godTurtle.tv.mvp.ui.activity

import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.blankj.utilcode.util.SPUtils
import com.belvitec.godTurtle.tv.R
import com.belvitec.godTurtle.tv.app.utils.ConstStrings
import com.belvitec.godTurtle.tv.app.utils.Constance
import com.belvitec.godTurtle.tv.app.utils.ConstantUtil
import com.belvitec.godTurtle.tv.app.utils.JSONUtils
import com.belvitec.godTurtle.tv.app.utils.OSDecodeAndEncrypt
import com.belvitec.godTurtle.tv.app.utils.ScaleLayout
import com.belvitec.godTurtle.tv.app.weight.snackbar.BannerViewManager
import com.belvitec.godTurtle.tv.app.weight.snackbar.Duration
import com.belvitec.godTurtle.tv.app.weight.snackbar.Level
import com.belvitec.godTurtle.tv.login.model.LoginModel
import com.belvitec.godTurtle.tv.mvp.model.entity.ServerEntity
import com.belvitec.godTurtle.tv.mvp.ui.adapter.ProxyAdapter
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseActivity
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseModel
import com.belvitec.godTurtle.tv.mvp.ui.base.MessageEvent

import java.net.URLConnection

import org.greenrobot.eventbus.EventBus

class ProxyLineActivity : BaseActivity(), View.OnClickListener {
    /**
     * Merged list shown in the ListView; a row click uses its position as an index into this list,
     * so its order must match the adapter's.
     */
    private lateinit var nodeList: ArrayList<ServerEntity.Data.NodeItem>
    private lateinit var freeList: ArrayList<ServerEntity.Data.NodeItem>
    /**
     * Filled in setData from the response's autoList with the same extraType split as the free and
     * VIP lists.
     */
    private lateinit var autoFreeList: ArrayList<ServerEntity.Data.NodeItem>
    private lateinit var autoVipList: ArrayList<ServerEntity.Data.NodeItem>
    private lateinit var vipList: ArrayList<ServerEntity.Data.NodeItem>

    override fun getLayoutId() = R.layout.activity_proxyline

    override fun setmTitle(iv_left: ImageView, tv_title: TextView) {
        tv_title.run {
            setText(R.string.selectline)
        }
    }

    companion object {
        /**
         * Set in initData from the stored language; being in the companion object, it is shared by
         * every instance of this screen.
         */
        var lan: String? = null
    }
    /**
     * Registers the listener on a new LoginModel before any request can be sent, so replies always
     * reach onDataResponseListener.
     */
    override fun initView() {
        model = LoginModel()
        model!!.let {
            it.setDataResponseListener(onDataResponseListener)
        }
        nodeList = arrayListOf()
        freeList = arrayListOf()
        autoFreeList = arrayListOf()
        autoVipList = arrayListOf()
        vipList = arrayListOf()
    }
    private lateinit var proxyLineAdapter: ProxyAdapter
    var sp: SPUtils? = null
    /**
     * Both values are encrypted with the same key, and the two middle arguments are passed empty;
     * the result arrives later in onSucceed as GET_LINE_LIST.
     */
    private fun getLineList() {

        var token = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, sp!!.getString(ConstStrings.token))
        var userIp =  OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, sp!!.getString(ConstStrings.userIp))
        model!!.getLineList(token, "","",userIp)
    }


    var onDataResponseListener: BaseModel.OnDataResponseListener = object : BaseModel.OnDataResponseListener {
        override fun onFinish(what: Int) {

        }

        override fun onSucceed(what: Int, response: String) {

            when(what) {
                Constance.GET_LINE_LIST -> {
                    // All five lists are cleared before parsing, so repeated onResume calls do not
                    // stack duplicates; if parsing fails, the lists stay empty.
                    nodeList.clear()
                    freeList.clear()
                    vipList.clear()
                    autoFreeList.clear()
                    autoVipList.clear()
                    val entity = JSONUtils.parseObject(response, ServerEntity::class.java )
                    // Only code 200 is accepted; a null entity or any other code shows the server
                    // message in a banner instead, and that message may itself be null.
                    if ( entity != null && entity.code == 200 ) {
                        // The whole response is stored as JSON under goLinkCurrentServerNode
                        // before the list is built.
                        sp!!.put(ConstStrings.goLinkCurrentServerNode, JSONUtils.toString(entity))

                        setData(entity)
                    }else {
                        BannerViewManager.showCommonBanner(Level.GOLINKSHOW,Duration.LONG,  entity?.msg,"")
                    }
                }

            }

        }

        override fun onFailed(what: Int, response: String) {
            // Shows the raw failure text as given by the model.
            BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, response,"")
        }

        override fun onStart(what: Int) {
        }
    }

    var model: LoginModel? = null
    /**
     * Throws if data, autoList or nodeList is missing. extraType "3" or "4" counts as free and "1"
     * or "2" as VIP; any other value is dropped. For example, nodes of types 1, 3 and 5 give
     * vipList [1] and freeList [3].
     */
    private fun setData(t: ServerEntity) {
        val autoItems = t.data!!.autoList!!
        val nodeItems = t.data!!.nodeList!!
        for (item in autoItems) {
            if (item.extraType == "3" || item.extraType == "4") {
                autoFreeList.add(item)
            }
            if (item.extraType == "1" || item.extraType == "2") {
                autoVipList.add(item)
            }
        }
        for (item in nodeItems) {
            if (item.extraType == "3" || item.extraType == "4") {
                freeList.add(item)
            }
            if (item.extraType == "1" || item.extraType == "2") {
                vipList.add(item)
            }
        }
        // expired accounts get the free lines listed first
        if ( sp!!.getInt(ConstStrings.is_expired) == 1){
            // With is_expired 1, the example above lists [3, 1]; with any other value it lists [1,
            // 3].
            nodeList.addAll(freeList)
            nodeList.addAll(vipList)
        } else {
            nodeList.addAll(vipList)
            nodeList.addAll(freeList)
        }
        // The adapter is reattached after each refresh, so the view always reflects the freshly
        // rebuilt nodeList.
        proxyLineAdapter.setData(this,nodeList)
        findViewById<ListView>(R.id.proxylinerecycle).adapter = proxyLineAdapter
    }
    // 获取URLConnection对象对应的文件传输的大小
    private fun URLConnection.getResponseLength() =
        if (Build.VERSION.SDK_INT >= 24) contentLengthLong else contentLength.toLong()

    override fun onClick(v: View?) {
        // Only the exit view is handled; it closes the screen without choosing a line.
        when(v?.id) {
            R.id.iv_exit ->{
                finish()
            }
        }
    }

    override fun initData() {
        sp = SPUtils.getInstance()
        lan = sp!!.getString(ConstStrings.language)
        proxyLineAdapter = ProxyAdapter()
        findViewById<ListView>(R.id.proxylinerecycle).setOnItemClickListener { parent, view, position, id ->
            var serverNodeItem = nodeList.get(position)
            val selectItems = ServerEntity().getSelectItems()!!
            serverNodeItem.modeType = selectItems.modeType
            serverNodeItem.modeTypeEn = selectItems.modeTypeEn
            sp!!.put(ConstStrings.serverNodeItem,JSONUtils.toString(serverNodeItem))
            EventBus.getDefault().post(MessageEvent(Constance.GET_LINE))
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // A non-empty token counts as signed in; only then is the list requested, so signed-out
        // users keep whatever list was last shown.
        if (sp!!.getString(ConstStrings.token).length > 0) {
            getLineList()
            findViewById<ScaleLayout>(R.id.sl_userinfo).visibility = View.GONE
            findViewById<ScaleLayout>(R.id.sl_logout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_username).visibility = View.VISIBLE
            // The name shown is the phone number, then the nickname, then the email, whichever is
            // non-empty first; if all three are empty, the view stays visible with its previous
            // text.
            if (sp!!.getString(ConstStrings.phone).length > 0) {
                findViewById<TextView>(R.id.tv_username).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_username).text = sp!!.getString(ConstStrings.phone)
            } else if (sp!!.getString(ConstStrings.nickName).length > 0) {
                findViewById<TextView>(R.id.tv_username).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_username).text = sp!!.getString(ConstStrings.nickName)
            } else if (sp!!.getString(ConstStrings.email).length > 0) {
                findViewById<TextView>(R.id.tv_username).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_username).text = sp!!.getString(ConstStrings.email)
            }
        } else {
            // Signed out: the user-info area is shown, and both the logout area and the name are
            // hidden.
            findViewById<TextView>(R.id.tv_username).visibility = View.GONE
            findViewById<ScaleLayout>(R.id.sl_userinfo).visibility = View.VISIBLE
            findViewById<ScaleLayout>(R.id.sl_logout).visibility = View.GONE

        }

    }
}
