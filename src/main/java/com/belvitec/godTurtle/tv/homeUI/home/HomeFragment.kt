/*
 * Runs the home screen of a proxy client on top of the Shadowsocks library, from login check and
 * node choice through starting and stopping the tunnel. A tap on the connect area first asks the
 * server whether this device may connect. A 200 reply requests the node's encrypted server
 * details, and mConnectVpn turns them into a Profile and a cached static profile before asking for
 * VPN consent and starting StaticService. The service reports back through three broadcasts, which
 * switch the UI between connected and disconnected and start or stop two one-second loops: an
 * elapsed-time clock and a reachability probe that, every 300 ticks, sends a heartbeat and a ping
 * report. Every HomeModel reply arrives in one listener keyed by request code, and state is shared
 * through SPUtils, DataStore.privateStore and the companion's isConnectVPN and token.
 */
package com.belvitec.godTurtle.tv.homeUI.home

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.backup.BackupManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.github.shadowsocks.Core
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.preference.DataStore
import com.orhanobut.logger.Logger
import com.belvitec.godTurtle.tv.R
import com.belvitec.godTurtle.tv.app.utils.CacheUtil
import com.belvitec.godTurtle.tv.app.utils.CommonUtil
import com.belvitec.godTurtle.tv.app.utils.ConstStrings
import com.belvitec.godTurtle.tv.app.utils.Constance
import com.belvitec.godTurtle.tv.app.utils.ConstantUtil
import com.belvitec.godTurtle.tv.app.utils.CountDownTimerUtils
import com.belvitec.godTurtle.tv.app.utils.CustomerWebViewActivity
import com.belvitec.godTurtle.tv.app.utils.JSONUtils
import com.belvitec.godTurtle.tv.app.utils.OSDecodeAndEncrypt
import com.belvitec.godTurtle.tv.app.utils.ScaleLayout
import com.belvitec.godTurtle.tv.app.utils.UnicodeUtil
import com.belvitec.godTurtle.tv.app.utils.Urls
import com.belvitec.godTurtle.tv.app.weight.selectcode.CityListSelectActivity
import com.belvitec.godTurtle.tv.app.weight.snackbar.BannerViewManager
import com.belvitec.godTurtle.tv.app.weight.snackbar.Duration
import com.belvitec.godTurtle.tv.app.weight.snackbar.Level
import com.belvitec.godTurtle.tv.app.weight.socket.LDNetDiagnoListener
import com.belvitec.godTurtle.tv.app.weight.socket.LDNetDiagnoService
import com.belvitec.godTurtle.tv.homeUI.model.HomeModel
import com.belvitec.godTurtle.tv.homeUI.model.StaticProfileEntity
import com.belvitec.godTurtle.tv.mvp.model.entity.BaseEntity
import com.belvitec.godTurtle.tv.mvp.model.entity.DeviceConectStatusEntity
import com.belvitec.godTurtle.tv.mvp.model.entity.LoginEntity
import com.belvitec.godTurtle.tv.mvp.model.entity.ProxyItem
import com.belvitec.godTurtle.tv.mvp.model.entity.ServerEntity
import com.belvitec.godTurtle.tv.mvp.model.entity.WelfareEntity
import com.belvitec.godTurtle.tv.mvp.ui.activity.ProxyLineActivity
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseFragment
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseModel
import com.belvitec.godTurtle.tv.mvp.ui.base.MessageEvent
import com.belvitec.godTurtle.tv.service.StaticService
import java.net.InetAddress
import java.net.URLConnection
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random
import kotlin.concurrent.thread
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Fragment that is also its own click listener for the three home tiles and the listener for
 * network diagnosis callbacks.
 */
class HomeFragment : BaseFragment(), View.OnClickListener, LDNetDiagnoListener {
    private var tvNode: TextView? = null
    private var slCenter: ScaleLayout? = null
    private var nodeSl: ScaleLayout? = null
    private var helpSl: ScaleLayout? = null
    private var tvTheConnected: TextView? = null
    private var ivHomeProxyline: ImageView? = null
    private var ivHomeHelp: ImageView? = null
    private var btnConnect: TextView? = null
    private var tvConnect: TextView? = null
    private var tvConnecting: TextView? = null
    private var llSpeedView: LinearLayout? = null
    private var tvSpeedTime: TextView? = null
    private var slConnect: ScaleLayout? = null
    /**
     * Assigned in initView, so onResume, onClick and the reply listener rely on onCreateView
     * having run first.
     */
    private lateinit var sp: SPUtils

    /**
     * Set true only when the service broadcasts that it started, and false on stop; connectAction
     * reads it to choose between stopping and starting.
     */
    var vpnStart = false
    /**
     * Written true in connectedStatus and false on disconnect, stop and destroy.
     */
    private var connecting = false
    private var model: HomeModel? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.activity_god, container, false)
        initView(view)
        return view
    }

    /**
     * Sticky subscriber, so a GET_LINE event posted before initView registers the fragment is
     * still delivered at registration time.
     */
    @Subscribe(sticky = true)
    fun StickyEvent(event: MessageEvent) {
        when (event.what) {
            Constance.GET_LINE -> {
                tvNode!!.visibility = View.VISIBLE
                val selectItems: ServerEntity.Data.NodeItem? = ServerEntity().getSelectItems()
                tvNode!!.isFocusable = true
                // getSelectItems must return a stored node here; a null selection throws at the
                // !!.
                tvNode!!.text = selectItems!!.serverName
            }
        }
    }

    fun initView(view: View) {
        // The isRegistered guard keeps a second initView from registering the same subscriber
        // twice with EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // One receiver object serves all three actions and tells them apart by intent.action
        // inside onReceive.
        _mActivity.registerReceiver(broadcastReceiver, IntentFilter("shenguntv_static_vpn_start_err"))
        _mActivity.registerReceiver(broadcastReceiver, IntentFilter("shenguntv_static_vpn_started"))
        _mActivity.registerReceiver(broadcastReceiver, IntentFilter("shenguntv_static_vpn_stopped"))
        tvTheConnected = view.findViewById(R.id.tv_the_connected)
        ivHomeHelp = view.findViewById(R.id.iv_home_help)
        slCenter = view.findViewById(R.id.sl_center)
        tvConnect = view.findViewById(R.id.tv_connect)
        tvConnecting = view.findViewById(R.id.tv_connecting)
        llSpeedView = view.findViewById(R.id.ll_speed_view)
        tvSpeedTime = view.findViewById(R.id.tv_speed_time)
        ivHomeProxyline = view.findViewById(R.id.iv_home_proxyline)
        tvNode = view.findViewById(R.id.tv_node)
        slConnect = view.findViewById(R.id.sl_connect)
        btnConnect = view.findViewById(R.id.btn_connect)
        helpSl = view.findViewById(R.id.help_sl)
        nodeSl = view.findViewById(R.id.node_sl)
        helpSl!!.setOnClickListener(this)
        nodeSl!!.setOnClickListener(this)
        slConnect!!.setOnClickListener(this)
        model = HomeModel()
        sp = SPUtils.getInstance()
        // The listener is attached before any request is sent, so every reply from this model
        // reaches onDataResponseListener.
        model!!.setDataResponseListener(onDataResponseListener)
        tvNode!!.isSelected = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The next onCreateView registers it again.
        _mActivity.unregisterReceiver(broadcastReceiver)
    }

    override fun onResume() {
        // Refreshes the node label each time the screen returns, for example after
        // ProxyLineActivity changes the selection.
        super.onResume()
        val selectItems: ServerEntity.Data.NodeItem? = ServerEntity().getSelectItems()
        if (selectItems != null)
            tvNode!!.text = selectItems.serverName
        if (sp.getString(ConstStrings.token) != null && sp.getString(ConstStrings.token).isNotEmpty()) {
            // The companion token is lateinit and is set only here, so connectCondition,
            // heartBeat, connectionAction and the report calls need a stored login and a prior
            // onResume, or reading token throws.
            HomeFragment.token = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, sp.getString(ConstStrings.token))
            if (sp.getString(ConstStrings.goLinkCurrentProxy) != "") {
                val item = JSONUtils.parseObject(sp.getString(ConstStrings.goLinkCurrentProxy), ProxyItem::class.java)
                // Takes the first entry of the stored proxy JSON; an empty data list would throw
                // on index 0.
                proxy_ip = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, item.data!![0].server_ip!!)
            }
            // The line list is reloaded only while disconnected, so auto selection cannot change
            // the stored node under a running tunnel.
            if (!isConnectVPN) {
                loadLineInfo()
            }
        }
        // Each resume puts D-pad focus back on the help tile.
        helpSl!!.isFocusableInTouchMode = true
        helpSl!!.isFocusable = true
        helpSl!!.requestFocus()
    }

    override fun onClick(v: View?) {
        // All three tiles are blocked until a login token is stored; a missing token only shows a
        // toast.
        if (sp.getString(ConstStrings.token) == null || sp.getString(ConstStrings.token).isEmpty()) {
            ToastUtils.showShort("请先登录")
            return
        }
        when (v?.id) {
            R.id.help_sl -> {
                val intent = Intent(_mActivity, CustomerWebViewActivity::class.java)
                intent.putExtra(ConstStrings.CUSTOMER_WEB_URL, Urls.DOMAIN_STR + Urls.GET_HELP)
                intent.putExtra(ConstStrings.CUSTOMER_WEB_TITLW, "帮助中心")
                toActivity(intent)
            }
            R.id.sl_connect -> {
                connectAction()
            }
            R.id.node_sl -> {
                // Changing the line is refused while connected, because the running tunnel was
                // built from the current node.
                if (isConnectVPN) {
                    ToastUtils.showShort("请先暂停加速器")
                    return
                }
                toActivity(ProxyLineActivity::class.java)
            }
        }
    }

    /**
     * Toggles the tunnel. Stopping only broadcasts a request, and the UI changes later, when the
     * stopped broadcast reaches disConnectedStatus.
     */
    private fun connectAction() {
        if (vpnStart) {
            connectedTime = 0
            leaveTime = 0
            connecting = false
            stopVpn()
        } else {
            connectCondition()
        }
    }

    /**
     * 连接
     */
    fun mConnectVpn(t: ProxyItem) { //默认是第一个节点 /*数据解密*/
        // The extra domain is joined with a pipe because the list is split on the same character
        // below; for example, "a" joined with "b" gives "a|b", which splits back into two entries.
        t.data!![0].blacklist_domain = t.data!![0].blacklist_domain + "|" + Urls.BLACK_DOMAIN
        profile = Core.switchProfile(0L)
        // Server fields arrive encrypted with the server key. The IP is decrypted and then
        // encrypted again with the client key, because uploadSuccessLog and reportping send it in
        // that form.
        DataStore.privateStore.putString("connect_ipPing", (OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, OSDecodeAndEncrypt.deCryptKey(ConstantUtil().GOLINKSERVERYKEY, t.data!![0].server_ip!!))))
        // Stores the remaining Ping keys that the success log and the ping report read later.
        saveLocalPing()
        // ip is also the host that updatePingLog probes every second; until this line runs, those
        // probes return early.
        ip = OSDecodeAndEncrypt.deCryptKey(ConstantUtil().GOLINKSERVERYKEY, t.data!![0].server_ip!!)
        // The decrypted port text must be numeric, or toInt throws before the profile is filled.
        port = OSDecodeAndEncrypt.deCryptKey(ConstantUtil().GOLINKSERVERYKEY, t.data!![0].port.toString()).toInt()
        // Keeps server_ip exactly as received from the server, still encrypted.
        proxy_ip = t.data!![0].server_ip.toString()
        profile.name = getString(R.string.app_name)
        profile.host = ip!!
        profile.remotePort = port!!
        profile.password = OSDecodeAndEncrypt.deCryptKey(ConstantUtil().GOLINKSERVERYKEY, t.data!![0].password!!)
        profile.method = OSDecodeAndEncrypt.deCryptKey(ConstantUtil().GOLINKSERVERYKEY, t.data!![0].method!!)
        // Traffic to LAN addresses stays outside the tunnel.
        profile.route = "bypass-lan"
        profile.individual = ""
        profile.ipv6 = true
        profile.plugin = ""
        profile.proxyApps = false
        // Clearing rx and tx starts the byte counters of this profile from zero for each new
        // connection.
        profile.rx = 0
        profile.tx = 0
        // A remote DNS is set, and UDP DNS turned on, only when the server supplies one; otherwise
        // UDP DNS is turned off and the profile's remoteDns is left as it was.
        if (!t.data!![0].dns.isNullOrEmpty()) {
            profile.remoteDns = t.data!![0].dns.toString()
            profile.udpdns = true
        } else {
            profile.udpdns = false
        }
        profile.userOrder = 0
        profile.serialize()
        profile.deserialize()

        var ip_default = OSDecodeAndEncrypt.deCryptKey(ConstantUtil().GOLINKSERVERYKEY, t.data!![0].server_ip!!)
        // The static service profile uses port2 rather than the port given to the Shadowsocks
        // profile.
        val prot_default = OSDecodeAndEncrypt.deCryptKey(ConstantUtil().GOLINKSERVERYKEY, t.data!![0].port2!!)
        val dnsV4_default = t.data!![0].dnsv4.toString()
        SPUtils.getInstance().put("shenguntv_inter_tundns", t.data!![0].dns)

        val info = StaticProfileEntity()
        // Joined as "host:port" for the static service.
        info.proxyAddr = "$ip_default:$prot_default"
        info.dnsV4 = dnsV4_default
        info.blackdomain = t.data!![0].blacklist_domain!!.split("|")
        info.subs = t.data!![0].subs
        // The static profile is handed to the service through CacheUtil, not through the Intent
        // built in startVpn.
        CacheUtil.setACLFileInterInfo(info)
        staticVPNServiceStart()
    }


    /**
     * vpnStart is cleared at once, so a second tap before the stopped broadcast arrives already
     * takes the connect path.
     */
    private fun stopVpn() {
        vpnStart = false
        _mActivity.sendBroadcast(Intent("shenguntv_static_stop_vpn"))
    }

    private fun startVpn() {
        val intentSer = Intent(_mActivity, StaticService::class.java)
        _mActivity.startService(intentSer)
    }

    /**
     * VpnService.prepare returns null once the user has granted VPN permission. In that case
     * onActivityResult is called directly with RESULT_OK, so the service is started from one place
     * whether or not the consent screen was shown.
     */
    private fun staticVPNServiceStart() {
        val intent = VpnService.prepare(_mActivity)
        if (intent != null) {
            startActivityForResult(intent, REQUEST_CODE_VPN_STATIC)
        } else {
            onActivityResult(REQUEST_CODE_VPN_STATIC, Activity.RESULT_OK, null)
        }
    }

    var onDataResponseListener: BaseModel.OnDataResponseListener = object : BaseModel.OnDataResponseListener {
        override fun onStart(what: Int) {}
        override fun onFinish(what: Int) {}
        override fun onFailed(what: Int, response: String) {
            // Any failed request, whatever its code, surfaces as a banner carrying the raw
            // response text.
            BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, response, "")
        }

        override fun onSucceed(what: Int, response: String) {
            when (what) {
                Constance.GET_CONNECT_STATUS -> {
                    val entity = JSONUtils.parseObject(response, DeviceConectStatusEntity::class.java)
                    entity?.let {
                        // 200 continues the connect flow, -3 opens the offline dialog, 10033 is
                        // ignored silently, and -4 and every other code show the server message.
                        // msg must be present for those banners, or !! throws.
                        when (it.code) {
                            200 -> {
                                connectionAction()
                            }
                            -3 -> {
                                outLineDialog()
                            }
                            -4 -> {
                                BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, it.msg!!, "")
                            }
                            10033 -> {
                            }
                            else ->
                                BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, it.msg!!, "")
                        }
                    }
                }
                Constance.GET_CONNECT_HEARBEAT -> {
                    val entity = JSONUtils.parseObject(response, BaseEntity::class.java)
                    // -3 or -4 on a heartbeat calls connectAction. Heartbeats are sent only from
                    // the ping loop, which runs while connected, so vpnStart is normally true and
                    // the tunnel is stopped before the message is shown.
                    if (entity.code == -3 || entity.code == -4) {
                        connectAction()
                        BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, entity.msg, "")
                    }
                }
                Constance.GET_OFFLINE -> {
                    val entity = JSONUtils.parseObject(response, BaseEntity::class.java)
                    if (entity != null && entity.code == 200) {
                        BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, entity.msg, "")
                    }
                }
                Constance.GET_USER_INFO -> {
                    val entity = JSONUtils.parseObject(response, LoginEntity::class.java)
                    if (entity != null && entity.code == 200) {
                        // is_expired saved here decides the node pool order in autoSelectFromMode.
                        sp!!.put(ConstStrings.is_expired, entity.data!!.user!!.is_expired())
                        sp!!.put(ConstStrings.expireTime, entity.data!!.user!!.expire_time!!)
                    }
                }
                Constance.GET_WELFARE_TRIAL -> {
                    val entity = JSONUtils.parseObject(response, WelfareEntity::class.java)
                    if (entity != null && entity.code == 200) {
                        sp.put(ConstStrings.is_new_user, 0)
                        BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, "领取成功", "")
                        // After a trial is granted, the user info is fetched again so the stored
                        // expiry fields reflect it.
                        model!!.getUserInfo(token)
                    }
                }
                Constance.GET_CONNECT_STOP -> {
                    val entity = JSONUtils.parseObject(response, BaseEntity::class.java)
                    if (entity != null && entity.code == 200) {
                        BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, "断开成功", "")
                    }
                }
                Constance.GET_PHONE_CODE -> {
                    val entity = JSONUtils.parseObject(response, BaseEntity::class.java)
                    if (entity != null && entity.code == 200) {
                        // Counts down 60 seconds (60 * 1000 ms, one tick per 1000 ms) on the send
                        // button. yanzhengmaButton exists only after outLineDialog has run, which
                        // happens only on a -3 status reply.
                        CountDownTimerUtils(yanzhengmaButton!!, (60 * 1000).toLong(), 1000, "重新获取").start()
                        UnicodeUtil().decode(entity.msg.toString())?.let { BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, it, "") }
                    }
                }
                Constance.GET_SERVER_INFO -> {
                    val entity = JSONUtils.parseObject(response, ProxyItem::class.java)
                    if (entity != null && entity.code == 200) {
                        // The decrypted server details lead straight into building the profile and
                        // starting the tunnel.
                        mConnectVpn(entity)
                    }
                }
                Constance.GET_LINE_LIST -> {
                    val entity = JSONUtils.parseObject(response, ServerEntity::class.java)
                    if (entity != null && entity.code != null && entity.code == 200) {
                        val serverJson = JSONUtils.toString(entity)
                        // Saved as JSON and then read back by autoSelectFromMode, which parses the
                        // stored copy rather than this entity.
                        sp.put(ConstStrings.goLinkCurrentServerNode, serverJson.toString())
                        autoSelectFromMode()
                    } else {
                        entity?.msg?.let { BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, it, "") }
                    }
                }
            }
        }

    }

    /**
     * The four pools are rebuilt empty on every autoSelectFromMode call, so no node from an
     * earlier list survives.
     */
    private var freeList: ArrayList<ServerEntity.Data.NodeItem>? = null
    private var vipList: ArrayList<ServerEntity.Data.NodeItem>? = null
    private var autoFreeList: ArrayList<ServerEntity.Data.NodeItem>? = null
    private var autoVipList: ArrayList<ServerEntity.Data.NodeItem>? = null
    private var nodeList: ArrayList<ServerEntity.Data.NodeItem>? = null

    /**
     * Sorts nodes by extraType: "3" and "4" go to the free pools, "1" and "2" go to the VIP pools,
     * and any other value lands in neither, so such a node can never be picked.
     */
    private fun autoSelectFromMode() {
        freeList = ArrayList()
        vipList = ArrayList()
        autoFreeList = ArrayList()
        autoVipList = ArrayList()
        val serverInfo = JSONUtils.parseObject(sp!!.getString(ConstStrings.goLinkCurrentServerNode).toString(), ServerEntity::class.java)
        // When the stored list cannot be parsed, the user is sent to the manual line picker.
        if (serverInfo == null || serverInfo.equals("")) {
            ToastUtils.showShort("自动获取线路失败，请手动选择线路")
            val intet = Intent(this.context, ProxyLineActivity::class.java)
            startActivity(intet)
            return
        }
        val nodeList = serverInfo.data!!.nodeList
        val autoList = serverInfo.data!!.autoList
        // autoList and nodeList must both be present in the reply, or !! throws before any pick is
        // made.
        for (node in autoList!!) {
            if (node.extraType == "3" || node.extraType == "4") {
                autoFreeList!!.add(node)
            }
            if (node.extraType == "1" || node.extraType == "2") {
                autoVipList!!.add(node)
            }

        }

        for (node in nodeList!!) {
            if (node.extraType == "3" || node.extraType == "4") {
                freeList!!.add(node)
            }
            if (node.extraType == "1" || node.extraType == "2") {
                vipList!!.add(node)
            }
        }

        var currentNode: ServerEntity.Data.NodeItem
        // When is_expired is 1, the order is auto-free, then free, then VIP. Otherwise it is
        // auto-VIP, then VIP, then free. The node is a random pick from the first non-empty pool;
        // with every pool empty the stored selection stays.
        if (sp!!.getInt(ConstStrings.is_expired) == 1) {//免费
            if (autoFreeList!!.size > 0) {
                // nextInt(size) yields an index from 0 to size - 1; with three auto free nodes,
                // each of 0, 1 and 2 is equally likely.
                currentNode = autoFreeList!![Random().nextInt(autoFreeList!!.size)]
            } else {
                if (freeList!!.size > 0) {
                    currentNode = freeList!![Random().nextInt(freeList!!.size)]
                } else if (vipList!!.size > 0)
                    currentNode = vipList!![Random().nextInt(vipList!!.size)]
                else return
            }
        } else {
            if (autoVipList!!.size > 0) {
                currentNode = autoVipList!![Random().nextInt(autoVipList!!.size)]
            } else {
                if (vipList!!.size > 0) {
                    currentNode = vipList!![Random().nextInt(vipList!!.size)]
                } else if (freeList!!.size > 0)
                    currentNode = freeList!![Random().nextInt(freeList!!.size)]
                else return
            }
        }


        var serverNodeItem = ServerEntity().getSelectItems()

        // The stored selection is replaced only when the user chose the auto entry. A manually
        // chosen node is kept even though a pick was made.
        if (serverNodeItem!!.serverName == "自动选择") {
            // The picked node takes on the auto name and mode fields. The label still reads as
            // auto selection, while the stored id, which connectCondition and heartBeat send, is
            // the picked node's.
            currentNode!!.serverName = "自动选择"
            currentNode!!.serverNameEn = "Auto"
            currentNode!!.modeType = serverNodeItem!!.modeType
            currentNode!!.modeTypeEn = serverNodeItem!!.modeTypeEn


            val item = JSONUtils.toString(currentNode)
            sp!!.put(ConstStrings.serverNodeItem, item.toString())

        }

    }

    private fun connectCondition() {
        // Shows the selected node's name before asking the server whether a connection is allowed;
        // the reply arrives as GET_CONNECT_STATUS.
        val nodeItem = ServerEntity().getSelectItems()
        tvNode!!.visibility = View.VISIBLE
        tvNode!!.isFocusable = true
        tvNode!!.text = nodeItem!!.serverName
        // The node id goes out encrypted with the client key, like every identifier sent through
        // HomeModel in this class.
        val connectId = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, nodeItem.id.toString())
        model!!.connectCondition(token, connectId)
    }

    private fun loadLineInfo() {
        // This local token is computed fresh from storage and hides the companion token inside
        // this method.
        val token = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, sp.getString(ConstStrings.token))
        // Country and city are sent as empty strings.
        val country = ""
        val city = ""
        val clientIp = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, sp.getString(ConstStrings.userIp))
        model!!.getLineList(token, country, city, clientIp)

    }


    /**
     * The minimum starts at 5000, so the first reachable probe replaces it; if no probe in a
     * window is reachable, 5000 is what gets reported.
     */
    internal var pingMinTemp = 5000L
    internal var pingMaxTemp = 0L
    internal var pingSumTemp = 0L
    /**
     * Both are reset to zero when the user stops the tunnel.
     */
    private var connectedTime = 0
    private var leaveTime: Long = 0
    /**
     * Returns the screen to its idle look. The server is told about the stop only if isConnectVPN
     * was still true, so the check has to run before isConnectVPN is cleared a few lines below.
     */
    private fun disConnectedStatus() {
        tvConnect!!.visibility = View.VISIBLE
        tvConnecting!!.visibility = View.GONE
        llSpeedView!!.visibility = View.GONE
        slConnect!!.setBackgroundResource(R.drawable.ic_connect_selector)
        btnConnect!!.setText(R.string.clickConnect)
        if (isConnectVPN) {
            model?.getConnectStop(token)
        }
        connecting = false
        isConnectVPN = false
        // The "stateVpn" flag in DataStore mirrors the tunnel state as "0" or "1" for code that
        // reads the private store.
        DataStore.privateStore.putString("stateVpn", "0")
        // Removes pending ticks of both one-second loops, which otherwise keep rescheduling
        // themselves.
        timeHandler.removeCallbacks(timeRunnable)
        pingHandler.removeCallbacks(pingRunnable)
    }

    private fun connectedStatus() {
        tvConnecting!!.visibility = View.GONE
        tvConnect!!.visibility = View.GONE
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = Date(System.currentTimeMillis())
        // The start time is stored as text with second precision; compareTime parses it back on
        // each tick.
        DataStore.privateStore.putString("startTimeStr", sdf.format(date))
        connecting = true
        llSpeedView!!.visibility = View.VISIBLE
        tvTheConnected!!.setText(R.string.the_connected)
        slConnect!!.setBackgroundResource(R.mipmap.iv_connect_success)
        btnConnect!!.setText(R.string.stoptip)
        isConnectVPN = true
        // Calling run directly draws the first tick now, and each run then reposts itself one
        // second later.
        timeRunnable.run()
        //开启ping
        pingRunnable.run()
        DataStore.privateStore.putString("stateVpn", "1")
        // One success log is uploaded 60000 ms after connecting, through the GET_CONNECT_V2
        // message.
        handler.sendEmptyMessageDelayed(Constance.GET_CONNECT_V2, 60000)
        ToastUtils.showShort(getString(R.string.speed_success))
    }


    /**
     * Request code used for the VPN consent screen; onActivityResult treats it, like any code
     * other than the country picker's, as a start request.
     */
    private val REQUEST_CODE_VPN_STATIC = 10001
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment.
     */
    var timeHandler = Handler()
    private val timeRunnable: Runnable = object : Runnable {
        override fun run() {
            compareTime()
            timeHandler.postDelayed(this, 1000)
        }
    }
    var pingHandler = Handler()
    /**
     * Drives updatePingLog once per second; after 300 runs, about five minutes, the ping window is
     * reported.
     */
    private val pingRunnable: Runnable = object : Runnable {
        override fun run() {
            updatePingLog()
            pingHandler.postDelayed(this, 1000)
        }
    }

    /**
     * Comma-terminated list of reachable probe delays in milliseconds; loseString, in the same
     * form, lists the numbers of lost probes.
     */
    internal var pingString = ""
    private var ipUrlStr: String? = null
    private var domainUrlStr: String? = null
    private var ip: String? = null
    private var port: Int? = null
    private var numberPing = 0
    internal var loseString = ""
    /**
     * Bridges StaticService back to the screen. The error action is received but changes nothing.
     */
    var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d("这是新的sdk测试", "收到消息" + intent.action)
            when (intent.action) {
                "shenguntv_static_vpn_started" -> {
                    // The flags are set after connectedStatus, so its own writes are confirmed
                    // here.
                    connectingAnimation()
                    connectedStatus()
                    vpnStart = true
                    isConnectVPN = true
                }
                "shenguntv_static_vpn_start_err" -> {
                }
                "shenguntv_static_vpn_stopped" -> {
                    // disConnectedStatus runs before isConnectVPN is cleared here, so it can still
                    // see the old value.
                    disConnectedStatus()
                    vpnStart = false
                    isConnectVPN = false
                }
                else -> {
                }
            }
        }
    }

    companion object {
        var stateListener: ((BaseService.State) -> Unit)? = null
        /**
         * Kept in the companion so it survives recreation of the fragment; onResume and onClick
         * read it to decide whether a tunnel is up.
         */
        var isConnectVPN = false
        lateinit var token: String

        /**
         * Creates the fragment with an empty argument bundle.
         */
        fun newInstance(): HomeFragment {
            val args = Bundle()
            val fragment = HomeFragment()
            fragment.arguments = args
            return fragment
        }


        /**
         * Request code
         */
        private const val REQUEST_CONNECT = 1
        private const val TAG = "ShadowsocksMainActivity"
    }

    /**
     * Holds the server IP of the current connection, encrypted or as received, depending on
     * whether onResume or mConnectVpn wrote it last.
     */
    private var proxy_ip = ""
    /**
     * Saves the fields shared by the ping report and the success log: the node id, the token, the
     * fixed mode "ss", the network type, the client IP and a device id, each encrypted with the
     * client key.
     */
    private fun saveLocalPing() {
        val nodeItem = ServerEntity().getSelectItems()
        val netType = CommonUtil.getNetworkType(context!!)
        // Wi-Fi, 2G, 3G and 4G get labels, and every other network type is stored as the literal
        // text "null".
        val modeString = when (netType) {
            CommonUtil.NetWorkType.WIFI -> {
                "WIFI"
            }
            CommonUtil.NetWorkType.NET_2_G -> {
                "2G"
            }
            CommonUtil.NetWorkType.NET_3_G -> {
                "3G"
            }
            CommonUtil.NetWorkType.NET_4_G -> {
                "4G"
            }
            else -> {
                "null"
            }
        }
        DataStore.privateStore.putString("serveridPing", OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, nodeItem!!.id.toString()))
        DataStore.privateStore.putString("unique_idPing", OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, sp.getString(ConstStrings.token)))
        DataStore.privateStore.putString("proxy_modePing", OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, "ss"))
        DataStore.privateStore.putString("networkType", OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, modeString))
        DataStore.privateStore.putString("clientIpPing", OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, sp.getString(ConstStrings.userIp)))
        DataStore.privateStore.putString("maskPing", OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, Settings.System.getString(context!!.contentResolver, Settings.Secure.ANDROID_ID)))
    }

    /**
     * Assigned in mConnectVpn, which is the only place that reads or writes it.
     */
    private lateinit var profile: Profile

    /**
     * The three dialog views are null until outLineDialog has run; the reply listener, the text
     * watcher and onActivityResult dereference them.
     */
    private var codeButton: TextView? = null
    private var yanzhengmaButton: TextView? = null
    private var phoneText: EditText? = null

    /**
     * 连接断开线路弹窗
     */
    private fun outLineDialog() {
        val builder = AlertDialog.Builder(context)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_outline, null)
        builder.setView(view)
        val updateDialog = builder.show()
        phoneText = view.findViewById(R.id.outline_username_edit)
        phoneText!!.addTextChangedListener(phoneChange)
        val codeText = view.findViewById<EditText>(R.id.outline_code_edit1)
        val phontStr = sp.getString(ConstStrings.phone)
        codeButton = view.findViewById(R.id.outline_guojia_code)
        yanzhengmaButton = view.findViewById(R.id.online_yanzhengma)
        codeText.isFocusable = true//设置输入框可聚集
        codeText.isFocusableInTouchMode = true//设置触摸聚焦
        codeText.requestFocus()//请求焦点
        if (phontStr.length > 4) {
            phoneText!!.setText(phontStr)
            yanzhengmaButton!!.setClickable(true)
            yanzhengmaButton!!.setBackgroundResource(R.drawable.golink_send_shape)
        }

        // The text and the layout around it both send the code, so either can take the remote's
        // click.
        view.findViewById<TextView>(R.id.online_yanzhengma).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                sendCodeAction(phoneText!!.text.toString())
            }

        })
        view.findViewById<ScaleLayout>(R.id.online_yanzhengma_sl).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                sendCodeAction(phoneText!!.text.toString())
            }

        })
        view.findViewById<ScaleLayout>(R.id.finish_outline).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val phoneString = phoneText!!.text.toString()
                val codeSt = codeText.text.toString()
                // The dialog closes right after the request is sent; the reply only shows a banner
                // on code 200.
                outLineFinish(phoneString, codeSt)
                updateDialog.dismiss()
            }

        })


        // The picker returns through onActivityResult, which writes the chosen code into
        // codeButton.
        view.findViewById<ScaleLayout>(R.id.outline_guojia_code_sl).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(context, CityListSelectActivity::class.java)
                startActivityForResult(intent, CityListSelectActivity.CITY_SELECT_RESULT_FRAG)
            }
        })
        view.findViewById<TextView>(R.id.outline_guojia_code).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(context, CityListSelectActivity::class.java)
                startActivityForResult(intent, CityListSelectActivity.CITY_SELECT_RESULT_FRAG)
            }
        })

        val iv_close: ImageView = view.findViewById(R.id.image_close)
        iv_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                updateDialog.dismiss()
            }
        })

        val sl_close: ScaleLayout = view.findViewById(R.id.sl_close)
        sl_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                updateDialog.dismiss()
            }
        })
    }

    /**
     * codeButton text must contain a space, as the "+ code" written in onActivityResult does; for
     * "+ 44", index 1 is "44". Text without a space throws on [1].
     */
    private fun outLineFinish(phoneStr: String, sms_codeStr: String) {
        val code = codeButton!!.text.toString()
        val countryCodeStr = code.split(" ")[1]
        val phone = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, phoneStr)
        val country_code = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, countryCodeStr)
        val sms_code = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, sms_codeStr)
        model!!.getOffline(token, phone, country_code, sms_code)
    }

    /**
     * More than three characters enable the send button; any shorter text disables it and switches
     * its background.
     */
    private val phoneChange = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            if (phoneText!!.text.length > 3) {
                yanzhengmaButton!!.setClickable(true)
                yanzhengmaButton!!.setBackgroundResource(R.drawable.golink_send_shape)
            } else {
                yanzhengmaButton!!.setClickable(false)
                yanzhengmaButton!!.setBackgroundResource(R.drawable.send_enable_shape)
            }
        }
    }

    /**
     * 发送手机验证码
     */
    private fun sendCodeAction(phoneStr: String) {
        val code = codeButton!!.text.toString()
        val countryCodeStr = code.split(" ")[1]
        val type = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, "1")
        val country_code = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, countryCodeStr)
        val phone = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, phoneStr)
        model!!.getSmsCode(country_code, phone, type)

    }

    /**
     * Second step of connecting, after a 200 status. The reply, GET_SERVER_INFO, carries the node
     * details that mConnectVpn consumes.
     */
    fun connectionAction() {
        val nodeItem = ServerEntity().getSelectItems()
        val connectId = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, nodeItem!!.id.toString())//节点ID：id
        model!!.getServerInfo(connectId, token)
    }

    /**
     * Reads back the keys written by mConnectVpn and saveLocalPing; if any is missing, !! throws.
     * The last four fields are sent empty.
     */
    fun uploadSuccessLog() {
        val serverId = DataStore.privateStore.getString("serveridPing")
        val connectIp = DataStore.privateStore.getString("connect_ipPing")
        val proxyMode = DataStore.privateStore.getString("proxy_modePing")
        model!!.uploadSuccessLog(token, serverId!!, connectIp!!, proxyMode!!, "", "", "", "")
    }

    /**
     * 方法描述：进行两个时间的比较，并进行前者减去后者的值，如：time1 - time2
     */
    @SuppressLint("SimpleDateFormat")
    private fun compareTime() {

        val simpleDateFormat: SimpleDateFormat by
        lazy() { SimpleDateFormat("yyyy-MM-dd HH:mm:ss") }

        val strTime1 = DataStore.privateStore.getString("startTimeStr")
        val nowDate = Date(System.currentTimeMillis())
        // Requires the start time that connectedStatus stores; the timer loop only starts after
        // that write.
        val startDate = simpleDateFormat.parse(strTime1)
        val interval = (nowDate.time - startDate.time) / 1000
        val hour = interval / 60 / 60
        val minute = interval / 60 % 60
        val second = interval % 60

        // The text is posted to the main handler rather than set directly.
        handler.post(Runnable {
            tvSpeedTime!!.text = String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":" + String.format("%02d", second)
        })
    }

    private var _netDiagnoService: LDNetDiagnoService? = null

    /**
     * Built on the looper of the creating thread, which must have one or !! throws. It also
     * receives the ping results posted from probe threads.
     */
    internal val handler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                Constance.GET_CONNECT_V2 -> {
                    uploadSuccessLog()
                }
            }
        }
    }

    /**
     * 方法描述：PingLog
     */
    internal fun updatePingLog() {
        val probe = numberPing
        thread {
            // No probe runs until mConnectVpn has set ip.
            val serverIp = ip ?: return@thread
            val startTime = System.currentTimeMillis()
            val reachable = try {
                InetAddress.getByName(serverIp).isReachable(1000)
            } catch (e: Exception) {
                false
            }
            val pingTime = System.currentTimeMillis() - startTime
            // Record the delay of a reachable probe, otherwise count it as lost, on the main thread
            // where the window is reported and reset
            handler.post {
                if (reachable) {
                    pingString += "$pingTime,"
                    pingSumTemp += pingTime
                    if (pingTime < pingMinTemp) pingMinTemp = pingTime
                    if (pingTime > pingMaxTemp) pingMaxTemp = pingTime
                } else {
                    loseString += "$probe,"
                }
            }
        }
        // The counter advances on the calling thread right away, whether or not the probe has
        // finished.
        numberPing++
        if (numberPing == 300) {
            // At 300 ticks the window closes: the heartbeat and ping report go out, and the
            // counters and strings start over.
            model!!.getImage()
            heartBeat()
            //上报ping
            reportping()
            numberPing = 0
            pingSumTemp = 0
            pingMinTemp = 5000
            pingMaxTemp = 0
            pingString = ""
            loseString = ""
        }
    }

    /**
     * Tells the server the current node is still in use; a -3 or -4 reply stops the tunnel in the
     * listener.
     */
    fun heartBeat() {
        val nodeItem = ServerEntity().getSelectItems()
        val linkEncode = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, nodeItem!!.id.toString())//节点ID：id

        model!!.connectHeartbeat(token, linkEncode)
    }

    /**
     * The average is the sum divided by the number of commas, that is, the count of reachable
     * probes. Delays of 20, 30 and 40 give "20,30,40," and 90 / 3 = 30; with no reachable probe it
     * is 0.
     */
    fun reportping() {
        val serverId = DataStore.privateStore.getString("serveridPing")
        val connectIp = DataStore.privateStore.getString("connect_ipPing")
        val proxyMode = DataStore.privateStore.getString("proxy_modePing")
        val networkType = DataStore.privateStore.getString("networkType")
        val pingStr = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, pingString)
        val minStr = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, pingMinTemp.toString())
        val maxStr = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, pingMaxTemp.toString())
        val agStr = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, (if (pingString.isEmpty()) 0 else pingSumTemp / pingString.count { it == ',' }).toString())
        val loseStr = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, loseString)
        val stateStr = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, "0")

        // Sent through a new HomeModel on which no response listener is set in this class;
        // serverId is passed twice.
        HomeModel().getReportping(token, serverId!!, connectIp!!, serverId, stateStr, proxyMode!!, networkType!!, pingStr, minStr, maxStr, agStr, loseStr)

    }

    override fun OnNetDiagnoFinished(log: String) {
        Logger.d(log)
    }

    override fun OnNetDiagnoUpdated(log: String) {
        Logger.e(log)
    }

    /**
     * API 24 and later read the length as a long, older versions as an int widened to long;
     * URLConnection gives -1 when the length is unknown.
     */
    internal val URLConnection.responseLength: Long
        get() {
            val l: Long
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                l = this.contentLengthLong
            } else {
                l = this.contentLength.toLong()
            }
            return l
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // The country picker result is shown as "+ code", the form that outLineFinish and
            // sendCodeAction split on the space.
            CityListSelectActivity.CITY_SELECT_RESULT_FRAG -> if (resultCode == Activity.RESULT_OK) {
                if (data == null) return
                val bundle = data.extras
                val code = bundle!!.getString("country_code") ?: return
                codeButton!!.text = "+ $code"
            }
            else -> if (resultCode == Activity.RESULT_OK) {
                startVpn()
            } else if (requestCode != REQUEST_CONNECT) {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }


    }

    private fun connectingAnimation() {
        tvConnecting!!.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Asks Android's backup service to schedule a backup of the app's data.
        BackupManager(_mActivity).dataChanged()
        connecting = false
        // Drops a pending GET_CONNECT_V2 upload and any posted probe results or timer text.
        handler.removeCallbacksAndMessages(null)
        // A screen destroyed while connected stops its timer and ping loops.
        timeHandler.removeCallbacks(timeRunnable)
        pingHandler.removeCallbacks(pingRunnable)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        if (_netDiagnoService != null) {
            _netDiagnoService!!.stopNetDialogsis()

        }

    }


}
