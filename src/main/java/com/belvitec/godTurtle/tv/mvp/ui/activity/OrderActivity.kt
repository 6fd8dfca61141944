/*
 * Shows a list of the user's orders. Setup asks a StoreModel for the order list, passing the saved
 * token in encrypted form, and onDataResponseListener receives the reply. A 200 reply with items
 * fills the adapter and is kept in orderData, while an empty one shows a "no orders" view. On each
 * row, the pay button closes the screen and the copy button puts that row's trade number on the
 * clipboard. The copy handler reads orderData by the clicked position, so it depends on the list
 * the response handler stored.
 */
package com.belvitec.godTurtle.tv.mvp.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.belvitec.godTurtle.tv.R
import com.belvitec.godTurtle.tv.app.utils.ConstStrings
import com.belvitec.godTurtle.tv.app.utils.Constance
import com.belvitec.godTurtle.tv.app.utils.ConstantUtil
import com.belvitec.godTurtle.tv.app.utils.JSONUtils
import com.belvitec.godTurtle.tv.app.utils.OSDecodeAndEncrypt
import com.belvitec.godTurtle.tv.app.weight.snackbar.BannerViewManager
import com.belvitec.godTurtle.tv.app.weight.snackbar.Duration
import com.belvitec.godTurtle.tv.app.weight.snackbar.Level
import com.belvitec.godTurtle.tv.homeUI.model.StoreModel
import com.belvitec.godTurtle.tv.mvp.model.entity.OrderEntity
import com.belvitec.godTurtle.tv.mvp.ui.adapter.OrderAdapter
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseActivity
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseModel

class OrderActivity : BaseActivity(), View.OnClickListener {
    private lateinit var  orderAdapter: OrderAdapter
    /**
     * Holds the last non-empty list from a 200 reply. The adapter gets a copy of this list in the
     * same order, so an adapter position indexes the same order here.
     */
    private var  orderData: List<OrderEntity.OrderItem>? = null
    private lateinit var  model: StoreModel
    private var  dataSource: HashSet<OrderEntity.OrderItem>? = null
    private lateinit var  sp: SPUtils
    private lateinit var  notDataView: View
    protected var  mIsPrepared = false

    override fun getLayoutId(): Int {
        return R.layout.activity_order_list
    }

    override fun setmTitle(iv_left: ImageView, tv_title: TextView) {
        tv_title.setText(R.string.orderlist)
    }

    override fun initView() {
        model = StoreModel()
        sp = SPUtils.getInstance()
        model.setDataResponseListener(onDataResponseListener)
    }

    override fun initData() {
        // Starts the order list request. The result comes back through onDataResponseListener,
        // which fills orderAdapter or shows its empty view.
        takeOrderListInfo()
        mIsPrepared = true

        val orderList = findViewById<RecyclerView>(R.id.order_list)
        orderList.setHasFixedSize(true)
        orderList.layoutManager = LinearLayoutManager(this)
        // Inflated with the list's parent only for layout params and not attached here. It appears
        // only when an empty result passes it to the adapter as its empty view.
        notDataView = layoutInflater.inflate(R.layout.activity_nullfankui, orderList.parent as ViewGroup, false)
        // Starts with no data. Rows appear only after a successful reply that has items.
        orderAdapter = OrderAdapter(R.layout.item_order, null)
        orderAdapter.setOnItemClickListener(
                OnItemClickListener { _, _, _ -> })
        orderAdapter.setOnItemChildClickListener(
            OnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.order_pay_btn -> {
                        dealPayAction()
                    }
                    R.id.order_copy_btn -> {
                        // Uses the clicked row's position to look up its order in orderData and
                        // copy that order's trade number.
                        dealCopyAction(orderData!![position].tradeNo!!)
                    }
                }
            })

        orderList.adapter = orderAdapter
    }

    private fun dealCopyAction(copyStr: String) {
        val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?
        cm!!.setPrimaryClip(ClipData.newPlainText("order_no", copyStr))
        BannerViewManager.showCommonBanner(Level.GOLINKSHOW,Duration.LONG,resources.getString(R.string.copysuccess),"")

    }

    private fun dealPayAction() {

        // The pay button only closes this screen.
        finish()
    }

    override fun onClick(v: View) {

    }

    // The stored token is encrypted before being sent with the order list request.
    private fun  takeOrderListInfo() {
        // Reads the token saved under ConstStrings.token and encrypts it with the ConstantUtil key
        // before it goes out with the request.
        val token = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY,  sp.getString(ConstStrings.token))
        model.getOrderList(token)
    }

    /**
     * Created as a property initializer, so it already exists when initView registers it with the
     * model.
     */
    var onDataResponseListener: BaseModel.OnDataResponseListener = object : BaseModel.OnDataResponseListener {
        override fun onStart(what: Int) {
            // onSucceed and onFailed both dismiss this indicator. onFinish leaves it alone.
            showLoading("正在获取订单列表！")
        }

        override fun onFinish(what: Int) {

        }

        override fun onSucceed(what: Int, response: String) {
            dismisLoading()
            // Callbacks are told apart by what. Only Constance.GET_ORDER_LIST replies are parsed
            // here.
            if (what == Constance.GET_ORDER_LIST) {
                val entity = JSONUtils.parseObject(response, OrderEntity::class.java)
                if (entity != null) {
                    entity.code.let {
                        if (it != null) {
                            if (it == 200) {
                                // A 200 reply with, say, 3 items replaces the adapter data with a
                                // mutable copy of those 3. A reply with 0 items shows the empty
                                // view instead. A null entity, a null code or any other code
                                // leaves the list as it was.
                                if (entity.data!!.size != 0) {
                                    orderData = entity.data
                                    orderAdapter.setNewData(orderData!!.toMutableList())
                                } else {
                                    orderAdapter.setEmptyView(notDataView)
                                    val tv = notDataView.findViewById<TextView>(R.id.tv_text)
                                    tv.text = getString(R.string.no_order)
                                }
                            }
                        }
                    }
                }
            }
        }

        override fun onFailed(what: Int, response: String) {
            dismisLoading()
            // The raw failure response is shown as the banner text.
            BannerViewManager.showCommonBanner(Level.GOLINKSHOW,Duration.LONG,response,"")
        }
    }




}
