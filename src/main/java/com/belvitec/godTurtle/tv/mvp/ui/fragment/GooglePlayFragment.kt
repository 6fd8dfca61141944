/*
 * Runs a Google Play store screen with four product tiles: it connects a BillingClient, loads
 * product details into the tiles, and sends each purchase through the app server. A buy press
 * finds the SKU for the chosen tile and asks the server for a pre-order through StoreModel. The
 * Play billing flow starts only when onDataResponseListener receives that order number.
 * onPurchasesUpdated consumes each purchase, saves its token, SKU and order number in SPUtils with
 * a pending flag, and reports it to the server; only a code 200 reply clears the flag, and while
 * it is set the report is sent again on lazy init. play_select_type, skuDetailEntity and order_no
 * are the shared state that ties the tile click, the pre-order reply and the purchase callback
 * together.
 */
package com.belvitec.godTurtle.tv.mvp.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.orhanobut.logger.Logger
import com.squareup.picasso.Picasso
import com.belvitec.godTurtle.tv.R
import com.belvitec.godTurtle.tv.app.utils.ConstStrings
import com.belvitec.godTurtle.tv.app.utils.Constance
import com.belvitec.godTurtle.tv.app.utils.CustomerWebViewActivity
import com.belvitec.godTurtle.tv.app.utils.JSONUtils
import com.belvitec.godTurtle.tv.app.utils.LoadingDialog
import com.belvitec.godTurtle.tv.app.utils.OSDecodeAndEncrypt
import com.belvitec.godTurtle.tv.app.utils.Urls
import com.belvitec.godTurtle.tv.app.weight.snackbar.BannerViewManager
import com.belvitec.godTurtle.tv.app.weight.snackbar.Duration
import com.belvitec.godTurtle.tv.app.weight.snackbar.Level
import com.belvitec.godTurtle.tv.homeUI.model.StoreModel
import com.belvitec.godTurtle.tv.mvp.model.entity.BaseEntity
import com.belvitec.godTurtle.tv.mvp.model.entity.PreOrderEntity
import com.belvitec.godTurtle.tv.mvp.model.entity.ProductsEntity
import com.belvitec.godTurtle.tv.mvp.ui.activity.FanKuiActivity
import com.belvitec.godTurtle.tv.mvp.ui.activity.OrderActivity
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseFragment
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseModel
import com.belvitec.godTurtle.tv.mvp.ui.base.MessageEvent
import org.greenrobot.eventbus.EventBus

/**
 * Acts as the click listener for every tile and button, and as the PurchasesUpdatedListener of
 * each BillingClient it builds, so the results of launchBillingFlow come back to
 * onPurchasesUpdated.
 */
class GooglePlayFragment : BaseFragment(),  View.OnClickListener,PurchasesUpdatedListener {
    companion object {
        fun newInstance(): GooglePlayFragment {
            val args = Bundle()
            val fragment = GooglePlayFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

    private var isSubPurchase = true
    private lateinit var sp: SPUtils
    private lateinit var img: ImageView
    private var loading: LoadingDialog? = null

    private lateinit var billingClient: BillingClient
    /**
     * In-app product details from the last successful queryItems call; the tiles, the buy button
     * and the toggle all read this list, and it stays empty until Play answers OK.
     */
    private var skuDetails_NO = mutableListOf<SkuDetails>()
    /**
     * Subscription details, filled only by querySubItems; while this list is empty,
     * setViewWithSubInfo and dealSubPurchhases find no match and do nothing.
     */
    private var skuDetails_Sub = mutableListOf<SkuDetails>()
    /**
     * Empty until a pre-order answers 200; each later pre-order overwrites it, and
     * onPurchasesUpdated sends whatever value it holds when the purchase arrives.
     */
    private var order_no = ""//谷歌支付所需要的商户单号 每次支付时 就带上
    /**
     * The chosen tile, "1" to "4", matching sub_buy_1 to sub_buy_4; it starts at "1", so a buy
     * press before any tile click targets the first product.
     */
    private var play_select_type = "1"

    /**
     * The SKU picked by the last buy press, kept so the pre-order reply can start billing for it;
     * it must be assigned before that reply is handled, since reading an unset lateinit throws.
     */
    private lateinit var skuDetailEntity: SkuDetails

    private lateinit var model: StoreModel
    private lateinit var iv_right: ImageView
    private lateinit var tv_title: TextView

    private var iv_left: ImageView? = null
    var finishFillData = false

    /**
     * Inflates fragment_store_sub and wires it up at once; the billing and network work waits for
     * onLazyInitView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val mView: View = inflater.inflate(R.layout.fragment_store_sub, container, false)
        initView(mView)
        return mView
    }

    /**
     * Creates the SPUtils handle and the StoreModel that every other method relies on, so this
     * must run first; all of the model's replies go to onDataResponseListener.
     */
    fun initView(view: View) {
        sp = SPUtils.getInstance()
        model = StoreModel()
        model.setDataResponseListener(onDataResponseListener)
        val srl = view.findViewById<SwipeRefreshLayout>(R.id.srl)
        // A pull to refresh builds a fresh BillingClient and repeats the whole connect, consume
        // and query sequence; onBillingSetupFinished stops the spinner.
        srl.setOnRefreshListener {
            startBillingClient()
        }
        view.findViewById<RelativeLayout>(R.id.sub_buy_1).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.sub_buy_2).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.sub_buy_3).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.sub_buy_4).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.user_select_sub).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.store_buy_btn).setOnClickListener(this)
        view.findViewById<TextView>(R.id.google_xieyi).setOnClickListener(this)
        img = view.findViewById<ImageView>(R.id.img)
        img.setOnClickListener(this)
        // The left arrow is hidden and the right icon is shown instead; a tap on iv_right opens
        // OrderActivity.
        view.findViewById<ImageView>(R.id.iv_left).visibility = View.GONE
        iv_right = view.findViewById<ImageView>(R.id.iv_right)
        tv_title = view.findViewById<TextView>(R.id.tv_title)
        iv_right.setOnClickListener(this)
        iv_right.visibility = View.VISIBLE
        tv_title.text = this.getString(R.string.products_store)
        val imageUrl = sp.getString("promotion_bg_url")
        // The promotion image is shown only when index_url_type is not "NONE" and a URL is stored;
        // for example, type "NONE" keeps it from being loaded even when a URL is present.
        if (!sp.getString("index_url_type").equals("NONE") && !TextUtils.isEmpty(imageUrl)) {
            img.visibility = View.VISIBLE
            Picasso.with(context!!).load(imageUrl).fit().centerCrop().placeholder(R.mipmap.ic_picasso_defauilt).into(img)
        }

    }

    /**
     * Runs on first display: connects billing, asks the server for tile labels, and resends a
     * purchase report that was never acknowledged.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        startBillingClient()//开启连接谷歌浆子
        loadBottomImageUrl()
        // onPurchasesUpdated sets this flag to true and only a 200 reply to the report resets it,
        // so true here means a purchase the server has not confirmed.
        if (sp.getBoolean(ConstStrings.buyGoogleNOAddTime)) {
            googleyanzheng()
        }
    }

    /**
     * Tells views apart by comparing the clicked View with views looked up by id; the first
     * matching arm of the else-if chain decides the action.
     */
    override fun onClick(v: View?) {
        // Each tile arm marks its own tile with store_sub_select, resets the other three to
        // store_sub_regu and records the tile number; nothing is bought until store_buy_btn is
        // pressed.
        if (v == requireView().findViewById<RelativeLayout>(R.id.sub_buy_1)) {
            requireView().findViewById<RelativeLayout>(R.id.sub_buy_1).setBackgroundResource(R.drawable.store_sub_select)
            requireView().findViewById<RelativeLayout>(R.id.sub_buy_2).setBackgroundResource(R.drawable.store_sub_regu)
            requireView().findViewById<RelativeLayout>(R.id.sub_buy_3).setBackgroundResource(R.drawable.store_sub_regu)
            requireView().findViewById<RelativeLayout>(R.id.sub_buy_4).setBackgroundResource(R.drawable.store_sub_regu)
            play_select_type = "1"
        } else if (v == requireView().findViewById<RelativeLayout>(R.id.sub_buy_2)) {
            requireView().findViewById<RelativeLayout>(R.id.sub_buy_2).setBackgroundResource(R.drawable.store_sub_select)
            requireView().findViewById<RelativeLayout>(R.id.sub_buy_1).setBackgroundResource(R.drawable.store_sub_regu)
            requireView().findViewById<RelativeLayout>(R.id.sub_buy_3).setBackgroundResource(R.drawable.store_sub_regu)
            requireView().findViewById<RelativeLayout>(R.id.sub_buy_4).setBackgroundResource(R.drawable.store_sub_regu)
            play_select_type = "2"
        } else if (v == requireView().findViewById<RelativeLayout>(R.id.sub_buy_3)) {
            requireView().findViewById<RelativeLayout>(R.id.sub_buy_3).setBackgroundResource(R.drawable.store_sub_select)
            requireView().findViewById<RelativeLayout>(R.id.sub_buy_1).setBackgroundResource(R.drawable.store_sub_regu)
            requireView().findViewById<RelativeLayout>(R.id.sub_buy_2).setBackgroundResource(R.drawable.store_sub_regu)
            requireView().findViewById<RelativeLayout>(R.id.sub_buy_4).setBackgroundResource(R.drawable.store_sub_regu)
            play_select_type = "3"
        } else if (v == requireView().findViewById<RelativeLayout>(R.id.sub_buy_4)) {
            requireView().findViewById<RelativeLayout>(R.id.sub_buy_4).setBackgroundResource(R.drawable.store_sub_select)
            requireView().findViewById<RelativeLayout>(R.id.sub_buy_1).setBackgroundResource(R.drawable.store_sub_regu)
            requireView().findViewById<RelativeLayout>(R.id.sub_buy_2).setBackgroundResource(R.drawable.store_sub_regu)
            requireView().findViewById<RelativeLayout>(R.id.sub_buy_3).setBackgroundResource(R.drawable.store_sub_regu)
            play_select_type = "4"
        } else if (v == requireView().findViewById<LinearLayout>(R.id.user_select_sub)) {
            // Flips the toggle's selected state and repaints the tiles from the matching list:
            // selected shows in-app details, not selected shows subscription details; an empty
            // list leaves the tiles' text unchanged.
            requireView().findViewById<LinearLayout>(R.id.user_select_sub).isSelected =
                !requireView().findViewById<LinearLayout>(R.id.user_select_sub)
                    .isSelected
            if (requireView().findViewById<LinearLayout>(R.id.user_select_sub).isSelected) {
                setViewWithInfo()
            } else {
                setViewWithSubInfo()
            }

        } else if (v == requireView().findViewById<RelativeLayout>(R.id.store_buy_btn)) {
            // The buy button always takes the in-app path with its server pre-order, whichever
            // list the toggle is showing.
            dealPurchhases()
        } else if (v == iv_right) {
            toActivity(OrderActivity::class.java)
        } else if (v == requireView().findViewById<TextView>(R.id.google_xieyi)) {
            // Opens the auto-renewal service agreement page in the in-app web view with a fixed
            // title.
            val intent = Intent(requireContext(), CustomerWebViewActivity::class.java)
            intent.putExtra(
                ConstStrings.CUSTOMER_WEB_URL,
                Urls.DOMAIN_STR + Urls.GET_AUTO_PROTOCOL
            )
            intent.putExtra(ConstStrings.CUSTOMER_WEB_TITLW, "自动续费服务协议")
            toActivity(intent)
        }else if (v == img) {
            // The promotion image acts on promotion_url_type: "JUMP_URL" opens promotion_jump_url
            // in the web view, "JUMP_PAGE" reads promotion_jump_url as a page name, and "NONE" or
            // any other value does nothing.
            when (sp.getString("promotion_url_type")) {
                "NONE" -> {

                }
                "JUMP_URL" -> {
                    val intent = Intent(requireContext(), CustomerWebViewActivity::class.java)
                    intent.putExtra(
                        ConstStrings.CUSTOMER_WEB_URL,
                        sp.getString("promotion_jump_url")
                    )
                    intent.putExtra(ConstStrings.CUSTOMER_WEB_TITLW, "福利中心")
                    startActivity(intent)
                }
                "JUMP_PAGE" -> {

                    // Of the page names, only "FEEDBACK" opens a screen; the other listed names
                    // and any unknown name are ignored.
                    when (sp.getString("promotion_jump_url")) {
                        "INVITE" -> {

                        }
                        "PRODUCT" -> {

                        }
                        "MY" -> {

                        }
                        "NOTICE" -> {

                        }
                        "FEEDBACK" -> {
                            startActivity(Intent(requireContext(), FanKuiActivity::class.java))

                        }
                    }
                }
            }
        }

    }
    /**
     * Shared by every consumeAsync call in this class; it only logs a success, and a failed
     * consume is neither logged nor retried here.
     */
    val onConsumeListener = ConsumeResponseListener { billingResult, purchaseToken ->
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Logger.d("已购商品消耗成功")
        }
    }
    /**
     * The subscription form of dealPurchhases: it picks the SKU for the chosen tile from
     * skuDetails_Sub and launches billing directly, with no server pre-order, so the report later
     * sends whatever order_no the last pre-order left.
     */
    private fun dealSubPurchhases() {
        when (play_select_type) {
            "1" -> {
                // The loop does not stop at a match, so a list holding the same SKU twice would
                // launch billing twice; a missing SKU launches nothing.
                for (detail in skuDetails_Sub) {
                    when (detail.sku) {
                        "subs_weekly_card" -> {
                            skuDetailEntity = detail
                            buyItem(detail)
                        }
                        else -> continue
                    }
                }
            }
            "2" -> {
                for (detail in skuDetails_Sub) {
                    when (detail.sku) {
                        "sub_monthly_card_01" -> {
                            skuDetailEntity = detail
                            buyItem(detail)
                        }
                        else -> continue
                    }
                }
            }
            "3" -> {
                for (detail in skuDetails_Sub) {
                    when (detail.sku) {
                        "sub_quarterly_card_01" -> {
                            skuDetailEntity = detail
                            buyItem(detail)
                        }
                        else -> continue
                    }
                }
            }
            "4" -> {
                for (detail in skuDetails_Sub) {
                    when (detail.sku) {
                        "sub_year_card" -> {
                            skuDetailEntity = detail
                            buyItem(detail)
                        }
                        else -> continue
                    }
                }
            }
        }
    }

    /**
     * Maps tiles "1" to "4" to the in-app SKUs ending in vip007, vip030, vip090 and vip365, stores
     * the match in skuDetailEntity and asks the server for an order number; billing starts only
     * from that reply, and an empty list makes the press do nothing.
     */
    private fun dealPurchhases() {
        when (play_select_type) {
            "1" -> {
                // Every match sends its own pre-order request, because there is no break after the
                // first one.
                for (detail in skuDetails_NO) {
                    when (detail.sku) {
                        "com.belvitec.godturtle.tv.vip007" -> {
                            skuDetailEntity = detail

                            buybefore(detail)
                        }
                        else -> continue
                    }
                }
            }
            "2" -> {
                for (detail in skuDetails_NO) {
                    when (detail.sku) {
                        "com.belvitec.godturtle.tv.vip030" -> {
                            skuDetailEntity = detail
                            buybefore(detail)
                        }
                        else -> continue
                    }
                }
            }
            "3" -> {
                for (detail in skuDetails_NO) {
                    when (detail.sku) {
                        "com.belvitec.godturtle.tv.vip090" -> {
                            skuDetailEntity = detail
                            buybefore(detail)
                        }
                        else -> continue
                    }
                }
            }
            "4" -> {
                for (detail in skuDetails_NO) {
                    when (detail.sku) {
                        "com.belvitec.godturtle.tv.vip365" -> {
                            skuDetailEntity = detail
                            buybefore(detail)
                        }
                        else -> continue
                    }
                }
            }
        }
    }

    /**
     * Builds a new BillingClient on each call, with pending purchases enabled and this fragment as
     * the purchase listener, and replaces the field, so every later billing call uses the newest
     * client; then connects.
     */
    private fun startBillingClient() {
        billingClient = BillingClient.newBuilder(requireActivity())
            .enablePendingPurchases().setListener(this).build()

        billingClient.startConnection(object : BillingClientStateListener {

            // This touches requireView, so a callback that arrives after the fragment's view is
            // gone does nothing.
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (view == null) return
                // On success the store rows appear, past in-app purchases are consumed and product
                // details are requested; both calls are asynchronous and neither waits for the
                // other.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    requireView().findViewById<LinearLayout>(R.id.googleplay_line_1).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.googleplay_line_2).visibility =
                        View.VISIBLE
                    requireView().findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
                    queryExistingPurchases()
                    queryItems()

                } else {
                    // On failure the spinner stops, a banner reports that the Google service
                    // connection failed, and both store rows are hidden.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
                    BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG,"Google服务连接失败！","")
                    requireView().findViewById<LinearLayout>(R.id.googleplay_line_1).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.googleplay_line_2).visibility =
                        View.GONE
                }
            }

            // A dropped connection is only logged; no reconnect is tried until startBillingClient
            // runs again.
            override fun onBillingServiceDisconnected() {
                Log.e("", "Billing client not ready")
            }
        })
    }

    /**
     * Consumes every entry in the in-app purchase history so each one-time product can be bought
     * again, with results going to onConsumeListener; an OK result with a null list throws at the
     * non-null assertion.
     */
    private fun queryExistingPurchases() {
        billingClient.queryPurchaseHistoryAsync(
            BillingClient.SkuType.INAPP, PurchaseHistoryResponseListener { result, purchaseList ->
                if (result!!.responseCode == BillingClient.BillingResponseCode.OK) {
                    for (purchase in purchaseList!!) {
                        // Call Billing consumption API for everyone passed in
                        val consumeParams = ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .setDeveloperPayload(purchase.developerPayload)
                            .build()
                        billingClient.consumeAsync(consumeParams, onConsumeListener)
                    }
                } else {
                    Log.e("", "Failed to query existing purchases. Response Code = $result")
                }
            })
    }

    /**
     * Does the same as queryExistingPurchases, but for the SUBS purchase history.
     */
    private fun queryExistingSubPurchases() {
        billingClient.queryPurchaseHistoryAsync(
            BillingClient.SkuType.SUBS, PurchaseHistoryResponseListener { result, purchaseList ->
                if (result!!.responseCode == BillingClient.BillingResponseCode.OK) {
                    for (purchase in purchaseList!!) {
                        // Call Billing consumption API for everyone passed in
                        val consumeParams = ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .setDeveloperPayload(purchase.developerPayload)
                            .build()
                        billingClient.consumeAsync(consumeParams, onConsumeListener)
                    }
                } else {
                    Log.e("", "Failed to query existing purchases. Response Code = $result")
                }
            })
    }

    private fun queryItems() {
        // Asks Play for INAPP details of every id in the googleplay_sub string array; ids that
        // Play does not know as in-app products are absent from the reply.
        val iapList = resources.getStringArray(R.array.googleplay_sub).toList()

        val params = SkuDetailsParams.newBuilder()
            .setSkusList(iapList)
            .setType(BillingClient.SkuType.INAPP)

        billingClient.querySkuDetailsAsync(params.build(),
            object : SkuDetailsResponseListener {
                override fun onSkuDetailsResponse(
                    billingResult: BillingResult?,
                    skuDetailsList: MutableList<SkuDetails>?
                ) {
                    // The tiles are gone once the fragment's view is.
                    if (view == null) return
                    // On OK the reply replaces skuDetails_NO wholesale and the tiles are
                    // repainted; for example, a reply holding only vip030 fills tile 2 and leaves
                    // tiles 1, 3 and 4 as they were.
                    if (billingResult?.responseCode == BillingClient.BillingResponseCode.OK) {
                        Log.d("", "query details = $skuDetailsList")
                        skuDetails_NO = skuDetailsList!!
                        setViewWithInfo()
                    } else {
                        Log.e("", "Query for details failed")
                    }

                }
            })

    }

    private fun querySubItems() {
        // Uses the same id array as queryItems but with type SUBS, so only ids that Play knows as
        // subscriptions come back.
        val iapList = resources.getStringArray(R.array.googleplay_sub).toList()

        val params = SkuDetailsParams.newBuilder()
            .setSkusList(iapList)
            .setType(BillingClient.SkuType.SUBS)

        billingClient.querySkuDetailsAsync(params.build(),
            object : SkuDetailsResponseListener {
                override fun onSkuDetailsResponse(
                    billingResult: BillingResult?,
                    skuDetailsList: MutableList<SkuDetails>?
                ) {
                    // The tiles are gone once the fragment's view is.
                    if (view == null) return
                    if (billingResult?.responseCode == BillingClient.BillingResponseCode.OK) {
                        // On OK the reply replaces skuDetails_Sub and the tiles switch to
                        // subscription text.
                        skuDetails_Sub = skuDetailsList!!
                        setViewWithSubInfo()
                    } else {
                        Log.e("", "Query for details failed")
                    }

                }
            })

    }

    /**
     * Writes each known subscription's description and price into its tile: weekly to 1, monthly
     * to 2, quarterly to 3 and year to 4, whatever the list order; other SKUs are skipped.
     */
    private fun setViewWithSubInfo() {
        for (detail in skuDetails_Sub) {
            when (detail.sku) {
                "subs_weekly_card" -> {
                    requireView().findViewById<TextView>(R.id.store_text_des1).text =
                        detail.description
                    requireView().findViewById<TextView>(R.id.store_price_1).text =
                        detail.price

                }
                "sub_quarterly_card_01" -> {
                    requireView().findViewById<TextView>(R.id.store_text_des3).text =
                        detail.description
                    requireView().findViewById<TextView>(R.id.store_price_3).text =
                        detail.price
                }
                "sub_year_card" -> {
                    requireView().findViewById<TextView>(R.id.store_text_des4).text =
                        detail.description
                    requireView().findViewById<TextView>(R.id.store_price_4).text =
                        detail.price
                }
                "sub_monthly_card_01" -> {
                    requireView().findViewById<TextView>(R.id.store_text_des2).text =
                        detail.description
                    requireView().findViewById<TextView>(R.id.store_price_2).text =
                        detail.price
                }
                else -> continue
            }

        }
    }

    /**
     * Does the same for the in-app list: vip007 goes to tile 1, vip030 to 2, vip090 to 3 and
     * vip365 to 4; tiles with no match keep their old text.
     */
    private fun setViewWithInfo() {
        for (detail in skuDetails_NO) {
            when (detail.sku) {
                "com.belvitec.godturtle.tv.vip007" -> {
                    requireView().findViewById<TextView>(R.id.store_text_des1).text =
                        detail.description
                    requireView().findViewById<TextView>(R.id.store_price_1).text =
                        detail.price

                }
                "com.belvitec.godturtle.tv.vip030" -> {
                    requireView().findViewById<TextView>(R.id.store_text_des2).text =
                        detail.description
                    requireView().findViewById<TextView>(R.id.store_price_2).text =
                        detail.price
                }
                "com.belvitec.godturtle.tv.vip090" -> {
                    requireView().findViewById<TextView>(R.id.store_text_des3).text =
                        detail.description
                    requireView().findViewById<TextView>(R.id.store_price_3).text =
                        detail.price
                }
                "com.belvitec.godturtle.tv.vip365" -> {
                    requireView().findViewById<TextView>(R.id.store_text_des4).text =
                        detail.description
                    requireView().findViewById<TextView>(R.id.store_price_4).text =
                        detail.price
                }
                else -> continue
            }

        }
    }

    /**
     * Opens the Play purchase sheet for the given SKU on the current activity; the returned
     * BillingResult is only logged, and the outcome arrives later in onPurchasesUpdated.
     */
    fun buyItem(skuDetail: SkuDetails) {
        val purchaseParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetail)
            .build()
        val responseCode = billingClient.launchBillingFlow(requireActivity(), purchaseParams)
        Log.d("", "purchase flow response code = $responseCode")
    }

    // Requests a server order first; the billing flow starts once the order number arrives.
    private fun buybefore(skuDetail: SkuDetails) {
        val user_id = sp.getString(ConstStrings.userId)
        var phone = ""
        // Sends the stored phone, or the stored email when the phone is empty; for example, phone
        // "" with an email saved sends the email.
        if (sp.getString(ConstStrings.phone).equals("")) {
            phone = sp.getString(ConstStrings.email)
        } else {
            phone = sp.getString(ConstStrings.phone)
        }

        // The app's package name is sent as the app type.
        val app_type = AppUtils.getAppPackageName()


        // The stored login token goes through enCryptKey before each of the four server calls in
        // this class.
        val token = OSDecodeAndEncrypt.enCryptKey(ConstStrings.GOLINKENCRYKEY, sp.getString(ConstStrings.token))
        // The reply is read in the GET_PAY_GOOGLE branch of onDataResponseListener, which takes
        // the trade number and launches billing for skuDetailEntity.
        model.getPreOrder(token, user_id, phone, skuDetail.sku!!, "A0", app_type)
    }

    //谷歌支付 回调
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        // For each purchase: consume it at once so the product can be bought again, save what the
        // server needs, mark the report as pending, then send it; the saved copy lets
        // googleyanzheng resend the report later.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Log.d("", "Purchase succeeded. Response = $purchases")
            for (purchase in purchases!!) {
                // Call Billing consumption API
                val consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .setDeveloperPayload(purchase.developerPayload)
                    .build()
                billingClient.consumeAsync(consumeParams, onConsumeListener)
                // These keys are overwritten for each purchase, so when one callback carries
                // several purchases, only the last purchase's data is kept for a resend.
                sp.put(ConstStrings.buyGoogleNOAddTime, true)
                sp.put(ConstStrings.googlepurchase_token, purchase.purchaseToken)
                sp.put(ConstStrings.googlesku, purchase.sku)
                sp.put(ConstStrings.googletradeno, order_no)
                val user_id = sp.getString(ConstStrings.userId)
                val app_type = AppUtils.getAppPackageName()
                val token =
                    OSDecodeAndEncrypt.enCryptKey(ConstStrings.GOLINKENCRYKEY, sp.getString(ConstStrings.token))
                model.getToGooglePay(
                    token,
                    user_id,
                    purchase.sku!!,
                    purchase.purchaseToken,
                    order_no,
                    app_type
                )
            }
        } else {
            // Cancels and errors are only logged, with no banner and no server call.
            Log.e("", "Purchase failed!. Response code = ${billingResult.responseCode}")
        }
    }

    /**
     * Receives every StoreModel reply, told apart by the what code: the pre-order answer, the
     * purchase report answer and the product label list.
     */
    var onDataResponseListener: BaseModel.OnDataResponseListener =
        object : BaseModel.OnDataResponseListener {
            // Each request start shows the loading dialog; onSucceed and onFailed hide it.
            override fun onStart(what: Int) {
                // 开始时，显示加载dialog
                showLoading("请稍后！！")
            }

            override fun onSucceed(what: Int, response: String) {
                // 结束时，取消加载dialog
                dismisLoading()

                // A pre-order answer with code 200 stores its trade number and launches billing
                // for skuDetailEntity; any other code shows the server's message and starts no
                // purchase.
                if (what == Constance.GET_PAY_GOOGLE) {
                    val preOrderEntity = JSONUtils.parseObject(response, PreOrderEntity::class.java)
                    when (preOrderEntity!!.code) {
                        200 -> {
                            order_no = preOrderEntity!!.data!!.tradeNo!!
                            buyItem(skuDetailEntity)

                        }
                        else -> {
                            BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, preOrderEntity!!.msg!!,"")
                        }
                    }
                } else if (what == Constance.GET_TO_GOOGLEPAY) {
                    // Only a 200 clears the pending flag and posts GET_LOAD_TIME on EventBus; the
                    // server's message banner is shown whatever the code.
                    val base = JSONUtils.parseObject(response, BaseEntity::class.java)

                    if (base!!.code == 200) {
                        sp.put(ConstStrings.buyGoogleNOAddTime, false)
                        EventBus.getDefault().post(MessageEvent(Constance.GET_LOAD_TIME))
                    }
                    BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, base!!.msg!!,"")
                } else if (what == Constance.GET_PRODUCT && view != null) {
                    val entity = JSONUtils.parseObject(response, ProductsEntity::class.java)
                    if (entity!!.code == 200) {
                        // Type "0" hides the tile's tip box and clears its label, while "1" to "3"
                        // set the label text; any other type changes nothing, and no branch here
                        // makes a hidden tip box visible again.
                        when (entity!!.data!!.get(0).type) {
                            "0" -> {//无标签
                                requireView().findViewById<RelativeLayout>(R.id.sub_top_tip1).visibility =
                                    View.GONE
                                requireView().findViewById<TextView>(R.id.store_huodong_text1).text = ""


                            }
                            "1" -> {//推荐
                                requireView().findViewById<TextView>(R.id.store_huodong_text1).text =
                                    "推荐"

                            }
                            "2" -> {//买一送一
                                requireView().findViewById<TextView>(R.id.store_huodong_text1).text =
                                    "买一送一"
                            }
                            "3" -> {//参与抽奖
                                requireView().findViewById<TextView>(R.id.store_huodong_text1).text =
                                    "参与抽奖"

                            }
                        }
                        when (entity!!.data!!.get(1).type) {
                            "0" -> {//无标签
                                requireView().findViewById<RelativeLayout>(R.id.sub_top_tip2).visibility =
                                    View.GONE
                                requireView().findViewById<TextView>(R.id.store_huodong_text2).text = ""

                            }
                            "1" -> {//推荐
                                requireView().findViewById<TextView>(R.id.store_huodong_text2).text =
                                    "推荐"

                            }
                            "2" -> {//买一送一
                                requireView().findViewById<TextView>(R.id.store_huodong_text2).text =
                                    "买一送一"
                            }
                            "3" -> {//参与抽奖
                                requireView().findViewById<TextView>(R.id.store_huodong_text2).text =
                                    "参与抽奖"

                            }
                        }
                        when (entity!!.data!!.get(2).type) {
                            "0" -> {//无标签
                                requireView().findViewById<RelativeLayout>(R.id.sub_top_tip3).visibility =
                                    View.GONE
                                requireView().findViewById<TextView>(R.id.store_huodong_text3).text = ""

                            }
                            "1" -> {//推荐
                                requireView().findViewById<TextView>(R.id.store_huodong_text3).text =
                                    "推荐"

                            }
                            "2" -> {//买一送一
                                requireView().findViewById<TextView>(R.id.store_huodong_text3).text =
                                    "买一送一"
                            }
                            "3" -> {//参与抽奖
                                requireView().findViewById<TextView>(R.id.store_huodong_text3).text =
                                    "参与抽奖"

                            }
                        }
                        when (entity!!.data!!.get(3).type) {
                            "0" -> {//无标签
                                requireView().findViewById<RelativeLayout>(R.id.sub_top_tip4).visibility =
                                    View.GONE
                                requireView().findViewById<TextView>(R.id.store_huodong_text4).text =""

                            }
                            "1" -> {//推荐
                                requireView().findViewById<TextView>(R.id.store_huodong_text4).text =
                                    "推荐"

                            }
                            "2" -> {//买一送一
                                requireView().findViewById<TextView>(R.id.store_huodong_text4).text =
                                    "买一送一"
                            }
                            "3" -> {//参与抽奖
                                requireView().findViewById<TextView>(R.id.store_huodong_text4).text =
                                    "参与抽奖"

                            }
                        }
                    } else {
                        BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, entity!!.msg!!,"")
                    }
                }
            }

            // For every request type, a failure hides the dialog and shows the raw failure text as
            // a banner, so a failed pre-order never opens billing.
            override fun onFailed(what: Int, response: String) {
                // 返回失败，取消加载dialog
                dismisLoading()
                BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, response,"")
            }

            override fun onFinish(what: Int) {
                // 异步请求结束，不管结果如何都要回调
            }
        }

    /**
     * Requests the product list used to label the tiles; its reply is handled by the GET_PRODUCT
     * branch.
     */
    private fun loadBottomImageUrl() {
        val token = sp.getString(ConstStrings.token)
        val tokene = OSDecodeAndEncrypt.enCryptKey(ConstStrings.GOLINKENCRYKEY, token)
        model.getProduct(tokene)

    }

    /**
     * Resends the purchase report from the values saved in onPurchasesUpdated; it runs on each
     * lazy init while the pending flag stays true, which lasts until a report gets a 200.
     */
    private fun googleyanzheng() {
        val user_id = sp.getString(ConstStrings.userId)
        val skusn = sp.getString(ConstStrings.googlesku)
        val purchase_token = sp.getString(ConstStrings.googlepurchase_token)
        val tradeno = sp.getString(ConstStrings.googletradeno)
        val app_type = AppUtils.getAppPackageName()
        val token = OSDecodeAndEncrypt.enCryptKey(ConstStrings.GOLINKENCRYKEY, sp.getString(ConstStrings.token))
        model.getToGooglePay(
            token,
            user_id,
            skusn,
            purchase_token,
            tradeno,
            app_type
        )
    }

    fun showLoading(title: String) {
        // The dialog is made once. The title is set only then, so later calls show the first
        // title. A fragment already left shows none.
        if (loading == null) {
            loading = LoadingDialog(context ?: return)
            loading!!.setText(title)
        }
        if (loading != null) {
            if (!loading!!.isShowing) {
                loading!!.show()
            }
        }

    }

    /**
     * Does nothing when no dialog has been made or the dialog is already hidden.
     */
    fun dismisLoading() {
        if (loading != null) {
            if (loading!!.isShowing) {
                loading!!.dismiss()
            }
        }
    }
}
