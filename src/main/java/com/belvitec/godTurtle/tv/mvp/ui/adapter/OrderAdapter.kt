/*
 * Binds order rows for BaseQuickAdapter. For each item, convert fills in the trade number,
 * subject, time, amount and status text, shows the pay area only for unpaid status "0", and sets
 * the plan icon from the month. Taps on the pay and copy buttons, registered in init, reach the
 * base adapter's child-click listener.
 */
package com.belvitec.godTurtle.tv.mvp.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitec.godTurtle.tv.R
import com.belvitec.godTurtle.tv.mvp.model.entity.OrderEntity

class OrderAdapter(layoutInt: Int, data: MutableList<OrderEntity.OrderItem>?) : BaseQuickAdapter<OrderEntity.OrderItem, BaseViewHolder>(layoutInt, data) {
    init {
        // Only these two view ids are reported as child clicks, for every row.
        addChildClickViewIds(R.id.order_pay_btn, R.id.order_copy_btn)
    }



    /**
     * The base adapter calls this on each bind with the item at that row, so every field below is
     * set again for reused rows.
     */
    override fun convert(helper: BaseViewHolder, item: OrderEntity.OrderItem) {
        helper.setText(R.id.order_id,item.tradeNo)
        helper.setText(R.id.taocanmingcheng,item.subject)
        helper.setText(R.id.taocantime,item.time)
        helper.setText(R.id.order_price,item.totalAmount)
        // Status "0" to "3" map to the order_0 to order_3 strings. Any other value clears the status
        // text.
        when(item.status){
            "0"->helper.setText(R.id.order_status,R.string.order_0)
            "1"->helper.setText(R.id.order_status,R.string.order_1)
            "2"->helper.setText(R.id.order_status,R.string.order_2)
            "3"->helper.setText(R.id.order_status,R.string.order_3)
            else->helper.setText(R.id.order_status,"")
        }
        // Only status "0" shows pay_rl, and any other value hides it. Both cases set visibility,
        // so a reused row does not keep the previous order's pay area.
        if (item.status.equals("0")) helper.setVisible(R.id.pay_rl,true) else helper.setVisible(R.id.pay_rl,false)
        // The icon becomes visible for any non-empty month, and is hidden for an empty one. Only 7,
        // 30, 90 and 365 also get a background.
        if (!TextUtils.isEmpty(item.month)){
            // Visibility is set in both branches, so a row reused from an order with no month
            // still shows the icon again.
            helper.getView<ImageView>(R.id.image_icon).setVisibility(View.VISIBLE)
            when(item.month){
                "7"->helper.setBackgroundResource(R.id.image_icon,R.drawable.order7)
                "30"->helper.setBackgroundResource(R.id.image_icon,R.drawable.order30)
                "90"->helper.setBackgroundResource(R.id.image_icon,R.drawable.order90)
                "365"->helper.setBackgroundResource(R.id.image_icon,R.drawable.order365)
            }
        } else {
            helper.getView<ImageView>(R.id.image_icon).setVisibility(View.GONE)
        }
    }
}
