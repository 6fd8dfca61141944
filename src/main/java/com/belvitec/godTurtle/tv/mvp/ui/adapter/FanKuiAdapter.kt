/*
 * Binds each FeedBackListEntity.Datum to a row of the layout passed to the constructor: issues and
 * time go straight into fankuides and fankuitime, and status picks the dealstatus text.
 * BaseQuickAdapter calls convert on each bind, so the status branch runs on every rebind, and the
 * else branch clears text left over from a recycled row.
 */
package com.belvitec.godTurtle.tv.mvp.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitec.godTurtle.tv.R
import com.belvitec.godTurtle.tv.mvp.model.entity.FeedBackListEntity

class FanKuiAdapter(layoutInt:Int, data:MutableList<FeedBackListEntity.Datum>?) :
    BaseQuickAdapter<FeedBackListEntity.Datum, BaseViewHolder>(layoutInt, data) {

    override fun convert(helper: BaseViewHolder, item: FeedBackListEntity.Datum) {
        helper.setText(R.id.fankuides,item.issues)
        helper.setText(R.id.fankuitime,item.time)
        // Status "1", "2" and "3" map to the acceptance, replyed and end strings; any other value,
        // null included, clears the text.
        if (item.status.equals("1")){
            helper.setText(R.id.dealstatus,R.string.acceptance)
        }else if(item.status.equals("2")){
            helper.setText(R.id.dealstatus,R.string.replyed)
        }else if(item.status.equals("3")){
            helper.setText(R.id.dealstatus,R.string.end)
        }else{
            helper.setText(R.id.dealstatus,"")
        }
    }
}
