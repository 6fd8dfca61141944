/*
 * Shows the reply thread for one feedback entry passed in through the launching intent, and lets
 * the user open a follow-up form for it. loadData needs the model and sp set in initView, and
 * replies land in the adapter built in initData. loadData reads the entry, sets its category
 * label, hides rl_view for status "3" and requests the thread. Replies come back through
 * onDataResponseListener, which refills mList, and a sticky GET_FANKUI_LIST_ITEM event triggers
 * another load.
 */
package com.belvitec.godTurtle.tv.mvp.ui.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SPUtils
import com.belvitec.godTurtle.tv.R
import com.belvitec.godTurtle.tv.app.utils.ConstStrings
import com.belvitec.godTurtle.tv.app.utils.Constance
import com.belvitec.godTurtle.tv.app.utils.ConstantUtil
import com.belvitec.godTurtle.tv.app.utils.JSONUtils
import com.belvitec.godTurtle.tv.app.utils.OSDecodeAndEncrypt
import com.belvitec.godTurtle.tv.app.weight.snackbar.Duration
import com.belvitec.godTurtle.tv.app.weight.snackbar.Level
import com.belvitec.godTurtle.tv.app.weight.snackbar.BannerViewManager.showCommonBanner
import com.belvitec.godTurtle.tv.homeUI.model.FanKuiModel
import com.belvitec.godTurtle.tv.mvp.model.entity.FeedBackDetailEntity
import com.belvitec.godTurtle.tv.mvp.model.entity.FeedBackListEntity
import com.belvitec.godTurtle.tv.mvp.ui.adapter.FeedBackDetailsAdapter
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseActivity
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseModel
import com.belvitec.godTurtle.tv.mvp.ui.base.MessageEvent

import kotlinx.android.synthetic.main.activity_fankui4.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FeedBackDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Filled by loadData from the intent extra and handed on unchanged to ConFeedBackActivity.
     */
    private var feedbackItem: FeedBackListEntity.Datum? = null
    /**
     * Given to the adapter in initData and from then on only changed in place, followed by
     * notifyDataSetChanged.
     */
    private var mList = mutableListOf<FeedBackDetailEntity.Datum>()
    private lateinit var model: FanKuiModel
    private lateinit var adapter: FeedBackDetailsAdapter
    private lateinit var rsp: FeedBackDetailEntity
    private lateinit var sp: SPUtils
    private var dialog: Dialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_fankui4
    }

    override fun setmTitle(iv_left: ImageView, tv_title: TextView) {
        tv_title.setText(R.string.user_feedback)
    }

    override fun initView() {
        wantfankuiButton.setOnClickListener(this)
        iv_left.setOnClickListener(this)
        sp = SPUtils.getInstance()
        model = FanKuiModel()
        model.setDataResponseListener(onDataResponseListener)
    }

    override fun initData() {
        // The guard avoids registering twice. A sticky MessageEvent already posted is handed over
        // during register, so StickyEvent and loadData can run here, before the adapter exists,
        // and loadData then runs again at the end of initData.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        fankuirecycle.setHasFixedSize(true)
        adapter = FeedBackDetailsAdapter(this, mList)
        fankuirecycle.layoutManager = LinearLayoutManager(this)
        fankuirecycle.adapter = adapter
        dialog = Dialog(this, R.style.AlertDialog_AppCompat_Light)
        loadData()
    }


    var onDataResponseListener: BaseModel.OnDataResponseListener =
        object : BaseModel.OnDataResponseListener {
            override fun onStart(what: Int) {
                showLoading("")
            }

            override fun onSucceed(what: Int, response: String) {
                dismisLoading()
                // The what code picks the request; replies to any other code are ignored.
                if (what == Constance.GET_FANKUI_LIST_DETAIL) {
                    rsp = JSONUtils.parseObject(
                        response,
                        FeedBackDetailEntity::class.java
                    )
                    // Only code 200 counts as success; any other code shows the server's msg in a
                    // banner and leaves the list as it was.
                    if (rsp != null && rsp.code == 200) {
                        // Each reply holds the whole thread and replaces the list, so two loads
                        // under way at once still show each entry once.
                        mList.clear()
                        // A success reply without data throws here.
                        mList.addAll(rsp.data!!)
                        adapter.notifyDataSetChanged()
                    } else {
                        showCommonBanner(Level.GOLINKSHOW,Duration.LONG,rsp.msg.toString(),"")
                    }
                }
            }

            // A failed request shows the raw response text and keeps the list already shown.
            override fun onFailed(what: Int, response: String) {
                dismisLoading()
                showCommonBanner(Level.GOLINKSHOW,Duration.LONG,response,"")
            }

            override fun onFinish(what: Int) {}

        }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.wantfankuiButton -> {
                wantFanKuiAction()
            }
            R.id.iv_left -> {
              this.finish()
            }

        }
    }

    /**
     * Being sticky, this also receives the last event posted before the activity registered.
     */
    @Subscribe(sticky = true)
    fun StickyEvent(event: MessageEvent) {
        if (event.what == Constance.GET_FANKUI_LIST_ITEM) {
            // onSucceed replaces mList with the reply; it is emptied here as well.
            mList.clear()
            loadData()
        }
    }

    /**
     * Passes the same entry onward so the follow-up form is tied to this thread.
     */
    private fun wantFanKuiAction() {
        val intent = Intent(this, ConFeedBackActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable(ConstStrings.goLinkFeedBackSelect, feedbackItem)
        intent.putExtras(bundle)
        this.startActivity(intent)
    }

    fun loadData() {
        // The cast throws if the extra is missing or of another type, so the activity must be
        // started with it.
        feedbackItem =
            intent.getSerializableExtra(ConstStrings.goLinkFeedBackSelect) as FeedBackListEntity.Datum
        // With the literal on the left, a null status just leaves rl_view visible.
        if ("3".equals(feedbackItem!!.status)) {
            rl_view.visibility = View.GONE
        }

        // Types other than "1" to "4" leave fankuitype with its layout text.
        when (feedbackItem!!.type) {
            "1" -> fankuitype.text = getString(R.string.accelerationanomaly)
            "2" -> fankuitype.text = getString(R.string.missarea)
            "3" -> fankuitype.text = getString(R.string.errorcode)
            "4" -> fankuitype.text = getString(R.string.otherquestion)
        }

        // The entry id and the stored token are both encrypted with the same key before the
        // request is sent.
        var feedBackId =
            OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, feedbackItem!!.id.toString())
        model.getFanKuiListDetail(
            OSDecodeAndEncrypt.enCryptKey(
                ConstantUtil().GOLINKENCRYKEY,
                sp.getString(ConstStrings.token)
            ), feedBackId
        )
    }

    /**
     * Pairs with the registration in initData so the bus drops this activity once it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}
