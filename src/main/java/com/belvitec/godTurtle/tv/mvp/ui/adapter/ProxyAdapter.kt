/*
 * Feeds a list of server nodes to a list widget, showing each node's name and a signal icon.
 * setData must run first, because the count, item and view lookups use the list without a null
 * check. Each getView call starts a new background thread that pings the node. The thread then
 * posts the result to the thread that created the Handler. There the icon is chosen, but only if
 * the row still shows that position.
 */
package com.belvitec.godTurtle.tv.mvp.ui.adapter

import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.belvitec.godTurtle.tv.R
import com.belvitec.godTurtle.tv.app.utils.ConstStrings
import com.belvitec.godTurtle.tv.app.utils.OSDecodeAndEncrypt
import com.belvitec.godTurtle.tv.app.utils.PingUtil
import com.belvitec.godTurtle.tv.mvp.model.entity.ServerEntity
import kotlin.concurrent.thread

class ProxyAdapter : BaseAdapter() {
    private var ctx: Context? = null

    private var data: MutableList<ServerEntity.Data.NodeItem>? = null
    /**
     * Keeps the given list object itself, not a copy, along with the context used to inflate rows.
     */
    fun setData(context: Context, data: MutableList<ServerEntity.Data.NodeItem>) {
        this.ctx = context
        this.data = data
    }

    override fun getItem(position: Int): Any {
        return data!![position]
    }

    override fun getCount(): Int {
        return data!!.size
    }

    /**
     * Positions serve as ids, so an id follows the slot rather than the node when the list
     * changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder
        val view: View
        // A row is inflated and its two views cached in a ViewHolder on the tag only when no
        // recycled view is passed in; recycled rows reuse that holder.
        if (convertView == null) {
            view = View.inflate(ctx, R.layout.item_proxyline, null)
            holder = ViewHolder()
            holder.tv_node_name = view.findViewById(R.id.tv_node_name)
            holder.pingImage = view.findViewById(R.id.pingimage)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }
        holder.tv_node_name!!.text = data!![position].serverName
        // The row's current position: a ping that ends after the row is reused for another node
        // paints nothing.
        holder.pingImage!!.tag = position
        // Created on the calling thread, normally the UI thread, so the block posted below runs
        // there and may touch views.
        val handler = Handler()
        val pingTask = Runnable {
            // 要执行在子线程上的耗时逻辑放在这里
            val serverIp =
                OSDecodeAndEncrypt.deCryptKey(
                    ConstStrings.GOLINKSERVERYKEY,
                    data!![position].serverIp.toString()
                )
            // Blocks the worker thread while it pings the address that deCryptKey returns; the
            // result is turned into text for the posted step.
            val pingTime = PingUtil.getMinRTT(serverIp).toString()
            handler.post {
                var pingTime = pingTime
                // Drops any fractional part by cutting at the first dot, so "45.7" becomes "45".
                if (pingTime.contains(".", true)) {
                    val dotIndex = pingTime.indexOf(".")
                    pingTime = pingTime.substring(0, dotIndex)
                }
                // ping time plus the node's latency picks the signal icon
                if (pingTime.length >= 2 && holder.pingImage!!.tag == position) {
                    // With a ping of 45 and a latency of 30 the sum is 75, which picks xinhao3. A
                    // sum of exactly 220 lands in the second band because that band is tested
                    // first. A one-character ping such as "8" fails the length check above and
                    // leaves the icon as it was.
                    val time = pingTime.toInt() + data!![position].latency!!.toInt()
                    if (time < 100) {
                        holder.pingImage!!.setImageResource(R.drawable.xinhao3)
                    } else if (100 <= time && 220 >= time) {
                        holder.pingImage!!.setImageResource(R.drawable.xinhao2)
                    } else if (220 <= time && 499 >= time) {
                        holder.pingImage!!.setImageResource(R.drawable.xinhao1)
                    } else {
                        holder.pingImage!!.setImageResource(R.drawable.xinhao0)
                    }
                }
            }
        }
        // One new thread per getView call, so each redraw or scroll starts another ping for every
        // row it binds.
        thread(start = true, block = { pingTask.run() })
        return view
    }

    inner class ViewHolder {
        var tv_node_name: TextView? = null
        var pingImage: ImageView? = null
    }
}
