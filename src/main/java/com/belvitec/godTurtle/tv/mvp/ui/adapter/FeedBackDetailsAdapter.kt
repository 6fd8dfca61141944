package com.belvitec.godTurtle.tv.mvp.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belvitec.godTurtle.tv.R
import com.belvitec.godTurtle.tv.mvp.model.entity.FeedBackDetailEntity

/**
 * One row per feedback message. userType "1" hides the reply line and userType "2" hides the
 * question line. Any other value hides neither. Each bind sets both lines and the image strip, as
 * a row may be reused for another message.
 */
class FeedBackDetailsAdapter internal constructor(private val mContext: Context, private val mList: List<FeedBackDetailEntity.Datum>) : RecyclerView.Adapter<FeedBackDetailsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_feedbackde, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.questionLine.setVisibility(View.VISIBLE)
        holder.replayLine.setVisibility(View.VISIBLE)
        if (mList[position].userType == "1"){
            holder.replayLine.setVisibility(View.GONE)
            holder.feedbackdes.text = mList[position].content
            // The counter is the content length against 200, so 37 characters shows "37/200". Null
            // content throws.
            holder.fankuinumber.text = mList[position].content!!.length.toString() +"/200"
        }
        if (mList[position].userType == "2"){
            holder.questionLine.setVisibility(View.GONE)
            // Two ideographic spaces (U+3000) indent the first line of the reply.
            holder.replayContent.text = ("\u3000\u3000" + mList[position].content!!)
        }
        // imgs must be non-null or this throws. The image strip is visible only when imgs is
        // non-empty. Each bind builds a new horizontal adapter and layout manager.
        if (mList[position].imgs!!.size>0){
            holder.rlImgs.setVisibility(View.VISIBLE)
            val  adapter = FeedBackDetailImgsAdapter(mContext,mList[position].imgs!!)
            //创建布局管理器
            val manager = LinearLayoutManager(mContext)
            //设置布局管理器
            manager.orientation = LinearLayoutManager.HORIZONTAL
            holder.rlImgs.setLayoutManager(manager)

            //设置Adapter
            holder.rlImgs.setAdapter(adapter)
        } else {
            holder.rlImgs.setVisibility(View.GONE)
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    inner class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val questionLine: LinearLayout = itemView.findViewById(R.id.question_line)

        val feedbackdes: TextView = itemView.findViewById(R.id.feedbackdes)
        val rlImgs: RecyclerView = itemView.findViewById(R.id.rl_imgs)
        val fankuinumber: TextView = itemView.findViewById(R.id.fankuinumber)

        val replayLine: LinearLayout = itemView.findViewById(R.id.replay_line)
        val replayContent: TextView = itemView.findViewById(R.id.replay_content)
    }


}
