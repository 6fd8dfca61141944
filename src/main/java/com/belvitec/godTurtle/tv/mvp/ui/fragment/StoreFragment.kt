/*
 * Shows four subscription plans (week, month, season, year) as clickable cards and sends a tap on
 * one to ConfirmOrderActivity. onCreateView inflates the layout and calls initView, which wires
 * the cards and the model before any lifecycle callback reads them. Each onResume asks StoreModel
 * for the plan list when a token is stored, and onDataResponseListener parses the reply into rsp
 * and fills the cards. A tap goes through onClick to dealPurchhases, which reads the plan from
 * that same rsp. So a purchase can only follow a successful load.
 */
package com.belvitec.godTurtle.tv.mvp.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.belvitec.godTurtle.tv.R
import com.belvitec.godTurtle.tv.app.utils.ConstStrings
import com.belvitec.godTurtle.tv.app.utils.GsonUtil
import com.belvitec.godTurtle.tv.app.utils.OSDecodeAndEncrypt
import com.belvitec.godTurtle.tv.app.utils.ScaleLayout
import com.belvitec.godTurtle.tv.app.weight.snackbar.BannerViewManager
import com.belvitec.godTurtle.tv.app.weight.snackbar.Duration
import com.belvitec.godTurtle.tv.app.weight.snackbar.Level
import com.belvitec.godTurtle.tv.homeUI.model.StoreModel
import com.belvitec.godTurtle.tv.mvp.model.entity.ProductsEntity
import com.belvitec.godTurtle.tv.mvp.ui.activity.ConfirmOrderActivity
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseFragment
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseModel
import java.io.Serializable

/**
 * The fragment is its own click listener for all four cards, so onClick tells them apart by
 * comparing the clicked view against the stored card references.
 */
class StoreFragment : BaseFragment(), View.OnClickListener {
    /**
     * Set in initView; onResume and onClick read the token from it and would throw if initView had
     * not run first.
     */
    private lateinit var sp: SPUtils
    private var slWeek: ScaleLayout? = null
    private var tvWeekPackage: TextView? = null
    private var tvWeekPrice: TextView? = null
    private var tvWeekBuy: TextView? = null

    private var slMonth: ScaleLayout? = null
    private var tvMonthPackage: TextView? = null
    private var tvMonthPrice: TextView? = null
    private var tvMonthBuy: TextView? = null

    private var slSeason: ScaleLayout? = null
    private var tvSeasonPackage: TextView? = null
    private var tvSeasonPrice: TextView? = null
    private var tvSeasonBuy: TextView? = null

    private var slYear: ScaleLayout? = null
    private var tvYearPackage: TextView? = null
    private var tvYearPrice: TextView? = null
    private var tvYearBuy: TextView? = null
    private lateinit var model: StoreModel

    /**
     * Latest parsed plans reply. It is written only by onSucceed and read by dealPurchhases, so it
     * is the shared state between loading and buying. It is never reset when the token is cleared.
     */
    private var rsp: ProductsEntity? = null

    /**
     * Plan handed to the order screen. It keeps its value between taps.
     */
    private var producer: ProductsEntity.DataBean? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_store1, container, false)
        initView(view)
        return view
    }

    fun initView(view: View) {
        // initView must run before onResume, because sp and model are lateinit and are first
        // assigned here.
        sp = SPUtils.getInstance()
        model = StoreModel()
        // The listener property is built in the constructor, so it already exists when it is
        // registered here.
        model.setDataResponseListener(onDataResponseListener)
        slWeek = view.findViewById(R.id.sl_week)
        tvWeekPackage = view.findViewById(R.id.tv_week_package)
        tvWeekPrice = view.findViewById(R.id.tv_week_price)
        tvWeekBuy = view.findViewById(R.id.tv_week_buy)

        slMonth = view.findViewById(R.id.sl_month)
        tvMonthPackage = view.findViewById(R.id.tv_month_package)
        tvMonthPrice = view.findViewById(R.id.tv_month_price)
        tvMonthBuy = view.findViewById(R.id.tv_month_buy)

        slSeason = view.findViewById(R.id.sl_season)
        tvSeasonPackage = view.findViewById(R.id.tv_season_package)
        tvSeasonPrice = view.findViewById(R.id.tv_season_price)
        tvSeasonBuy = view.findViewById(R.id.tv_season_buy)

        slYear = view.findViewById(R.id.sl_year)
        tvYearPackage = view.findViewById(R.id.tv_year_package)
        tvYearPrice = view.findViewById(R.id.tv_year_price)
        tvYearBuy = view.findViewById(R.id.tv_year_buy)
        // Only the four ScaleLayout cards get clicks; the buy text views inside them are not wired
        // separately.
        slWeek!!.setOnClickListener(this)
        slMonth!!.setOnClickListener(this)
        slSeason!!.setOnClickListener(this)
        slYear!!.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // The token is read again on every resume, so logging in or out while away takes effect
        // when the fragment returns.
        val token = sp.getString(ConstStrings.token)
        if (token.isNotEmpty()) {
            // The model receives the token only after it is encrypted with the fixed key; the raw
            // token is never passed on.
            val type = OSDecodeAndEncrypt.enCryptKey(ConstStrings.GOLINKENCRYKEY, token)
            model.getProduct(type)
        } else {
            // Without a token only the eight text views are blanked; badge images and rsp keep
            // what the last load put there.
            tvWeekPrice!!.text = ""
            tvMonthPrice!!.text = ""
            tvSeasonPrice!!.text = ""
            tvYearPrice!!.text = ""
            tvWeekPackage!!.text = ""
            tvMonthPackage!!.text = ""
            tvSeasonPackage!!.text = ""
            tvYearPackage!!.text = ""
        }

    }


    companion object {
        /**
         * The argument bundle is empty, so the fragment needs no input to be created.
         */
        fun newInstance(): StoreFragment {
            val bundle = Bundle()
            val fragment = StoreFragment()
            fragment.setArguments(bundle)
            return fragment
        }
    }

    override fun onClick(view: View?) {
        // Login is checked per tap from stored preferences, not from rsp.
        val token = sp.getString(ConstStrings.token)
        if (token.isNotEmpty()) {
            // The card order maps to types "1" to "4" and thus to data indices 0 to 3. A null view
            // or any other view does nothing.
            if (view == slWeek) {
                dealPurchhases("1")
            } else if (view == slMonth) {
                dealPurchhases("2")
            } else if (view == slSeason) {
                dealPurchhases("3")
            } else if (view == slYear) {
                dealPurchhases("4")
            }
        } else {
            // A short toast is all a logged-out user sees; no request is made.
            ToastUtils.showShort("请先登录")
        }

    }

    /**
     * One listener handles both outcomes of the plans request; onStart and onFinish are ignored.
     */
    var onDataResponseListener: BaseModel.OnDataResponseListener = object : BaseModel.OnDataResponseListener {
        override fun onStart(what: Int) {}
        override fun onFinish(what: Int) {}
        override fun onSucceed(what: Int, response: String) {
            // rsp is replaced before the code check, so a non-200 reply also blocks later
            // purchases until a 200 reply arrives.
            rsp = GsonUtil.gsonToBean(response, ProductsEntity::class.java)
            rsp?.let {
                // Only a code of 200 fills the cards, and only while the view is there. Any other
                // code leaves the previous titles, badges and prices on screen.
                if (it.code == 200 && view != null) {
                    // Fixed positions assume the reply lists at least four plans, in the order
                    // week, month, season, year.
                    tvWeekPackage!!.text = it.data!![0].title
                    tvMonthPackage!!.text = it.data!![1].title
                    tvSeasonPackage!!.text = it.data!![2].title
                    tvYearPackage!!.text = it.data!![3].title

                    // Badges go into shop_b_img_1 to shop_b_img_4 in the same index order as the
                    // titles.
                    Glide.with(requireContext()).load(it.data!![0].badge_url)
                        .into(requireView().findViewById<ImageView>(R.id.shop_b_img_1))
                    Glide.with(requireContext()).load(it.data!![1].badge_url)
                        .into(requireView().findViewById<ImageView>(R.id.shop_b_img_2))
                    Glide.with(requireContext()).load(it.data!![2].badge_url)
                        .into(requireView().findViewById<ImageView>(R.id.shop_b_img_3))
                    Glide.with(requireContext()).load(it.data!![3].badge_url)
                        .into(requireView().findViewById<ImageView>(R.id.shop_b_img_4))

                    // Each price is inserted into the R.string.price template, so currency and
                    // layout come from resources.
                    tvWeekPrice!!.text =
                        String.format(requireContext().resources.getString(R.string.price),
                            it.data!![0].price)
                    tvMonthPrice!!.text =
                        String.format(requireContext().resources.getString(R.string.price),
                            it.data!![1].price)
                    tvSeasonPrice!!.text =
                        String.format(requireContext().resources.getString(R.string.price),
                            it.data!![2].price)
                    tvYearPrice!!.text =
                        String.format(requireContext().resources.getString(R.string.price),
                            it.data!![3].price)
                }
            }
        }

        override fun onFailed(what: Int, response: String) {
            // On failure the raw response text is shown in a long banner, and the cards keep their
            // previous content.
            BannerViewManager.showCommonBanner(
                Level.GOLINKSHOW,
                Duration.LONG,
                response,
                ""
            )
        }
    }

    /**
     * The type "1" to "4" selects data index 0 to 3, so "3" buys the season plan at index 2. Any
     * other string leaves producer as it was before the call. Unless the latest plans reply had
     * code 200, a tap opens nothing.
     */
    fun dealPurchhases(type: String) {
        if (rsp?.code != 200) return
        when (type) {
            "1" -> producer = rsp!!.data!![0]
            "2" -> producer = rsp!!.data!![1]
            "3" -> producer = rsp!!.data!![2]
            "4" -> producer = rsp!!.data!![3]
        }

        val intent = Intent(activity, ConfirmOrderActivity::class.java)
        // The plan travels under the "product" extra and is cast to Serializable for putExtra.
        intent.putExtra("product", producer as Serializable?)
        startActivity(intent)
    }


}
