/*
 * Shows the signed-in user's feedback list and links to screens for viewing one entry or sending
 * new feedback. initData builds the FanKuiModel and adapter, and onStart asks the model for the
 * list each time the screen becomes visible. Results come back through onDataResponseListener,
 * which fills the adapter or shows a banner. The click handler and the listener share
 * feedBackData, so a tapped row's position is looked up in the list that was last loaded.
 */
package com.belvitec.godTurtle.tv.mvp.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitec.godTurtle.tv.R
import com.belvitec.godTurtle.tv.app.utils.ConstStrings
import com.belvitec.godTurtle.tv.app.utils.Constance
import com.belvitec.godTurtle.tv.app.utils.ConstantUtil
import com.belvitec.godTurtle.tv.app.utils.JSONUtils
import com.belvitec.godTurtle.tv.app.utils.OSDecodeAndEncrypt
import com.belvitec.godTurtle.tv.app.weight.snackbar.BannerViewManager
import com.belvitec.godTurtle.tv.app.weight.snackbar.Duration
import com.belvitec.godTurtle.tv.app.weight.snackbar.Level
import com.belvitec.godTurtle.tv.homeUI.MainFragment
import com.belvitec.godTurtle.tv.homeUI.model.FanKuiModel
import com.belvitec.godTurtle.tv.mvp.model.entity.FeedBackListEntity
import com.belvitec.godTurtle.tv.mvp.ui.adapter.FanKuiAdapter
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseActivity
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseModel

import kotlinx.android.synthetic.main.activity_fankui.*

class FanKuiActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.activity_fankui
    override fun setmTitle(iv_left: ImageView, tv_title: TextView) {
        tv_title.setText(R.string.user_feedback)
    }

    override fun initView() {
        wantfankui.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(this)
        addfeedbackBtn.setOnClickListener(this)
        // onStart checks this flag before it loads anything, so no request goes out until the
        // views are wired.
        mIsPrepared = true
        fankuirecycle.setHasFixedSize(true)
    }

    private lateinit var sp: SPUtils
    // sp and model are lateinit and are only assigned here, so loadData would throw if it ran
    // before this method.
    override fun initData() {
        sp = SPUtils.getInstance()

        model = FanKuiModel()
        model.setDataResponseListener(onDataResponseListener)
        fankuirecycle.layoutManager = LinearLayoutManager(this)
        // attachToRoot is false, so the RecyclerView's parent only supplies layout params; the
        // adapter places this view itself when the list is empty.
        notDataView = layoutInflater.inflate(R.layout.activity_nullfankui, fankuirecycle.parent as ViewGroup, false)
        // The list starts with no data, and setNewData fills it on a successful load.
        fanKuiAdapter = FanKuiAdapter(R.layout.item_fankui, null)
        // position indexes feedBackData.data, the same list that was handed to setNewData, so row
        // n opens entry n.
        fanKuiAdapter.setOnItemClickListener { adapter, view, position ->
            val entity: FeedBackListEntity.Datum = feedBackData.data!![position]
            val intent = Intent(this, FeedBackDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(ConstStrings.goLinkFeedBackSelect, entity)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        fankuirecycle.adapter = fanKuiAdapter
        // Opening this screen clears the unread badge on the THIRD bottom bar item, when the main
        // screen exists (a notification may open this screen in a fresh process).
        MainFragment.mBottomBar?.getItem(MainFragment.THIRD)?.unreadCount = 0

    }

    // This is assigned only when a response carries code 200, and it is read by the item click
    // handler.
    private lateinit var feedBackData: FeedBackListEntity
    var onDataResponseListener: BaseModel.OnDataResponseListener = object : BaseModel.OnDataResponseListener {
        override fun onStart(what: Int) {
            showLoading("正在加载！请稍后...")
        }

        override fun onFinish(what: Int) {
        }

        // If the response does not parse, the let block is skipped and the loading dialog simply
        // closes.
        override fun onSucceed(what: Int, response: String) {
            dismisLoading()
            when (what) {
                Constance.GET_FANKUI_LIST -> {
                    val entitybase = JSONUtils.parseObject(response, FeedBackListEntity::class.java)
                    entitybase?.let {
                        if (it.code == 200) {
                            feedBackData = it
                            // An empty list shows notDataView and returns before setNewData runs.
                            if (entitybase.data!!.size == 0) {
                                fanKuiAdapter.setEmptyView(notDataView)
                                return
                            }
                            fanKuiAdapter.setNewData(entitybase.data!!)
                        } else {
                            // When code is not 200, the server's msg text is shown in a long
                            // banner.
                            BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, "${entitybase.msg}", "")
                        }
                    }
                }
                else -> {
                }
            }

        }

        override fun onFailed(what: Int, response: String) {
            dismisLoading()
            // The failure text goes straight into the banner.
            BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, response, "")
        }

    }

    // The stored token is encrypted with the GOLINKENCRYKEY key and sent as the request parameter.
    fun loadData() {
        val enCryptKey = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, sp.getString(ConstStrings.token))
        model.getFanKuilist(enCryptKey)
    }

    private lateinit var model: FanKuiModel
    private lateinit var fanKuiAdapter: FanKuiAdapter

    private lateinit var notDataView: View
    override fun onClick(v: View?) {
        when (v?.id) {
            // Both buttons open the same upload screen.
            R.id.addfeedbackBtn, R.id.wantfankui -> {
                val intent = Intent(this, UploadFeedBackActivity::class.java)
                startActivity(intent)
            }
            R.id.iv_left -> {
                this.finish()
            }
        }
    }

    protected var mIsPrepared = false

    // The list reloads on every start, so returning from the upload screen shows the newly added
    // entry.
    override fun onStart() {
        super.onStart()
        if (mIsPrepared) {
            loadData()
        }
    }
}
