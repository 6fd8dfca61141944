/*
 * Shows feedback images in a RecyclerView, loading each URL into its ImageView with Picasso.
 * Tapping an image opens a full-screen MNImageBrowser over every item's URL, starting at the
 * tapped item. A custom shade view in the browser shows an "n/total" counter that is updated on
 * page change. The public transformType, indicatorType and screenOrientationType fields are read
 * when a tap happens, so changing them affects the next browser that opens.
 */
package com.belvitec.godTurtle.tv.mvp.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.belvitec.godTurtle.tv.R
import com.belvitec.godTurtle.tv.app.utils.PicassoImageEngine
import com.belvitec.godTurtle.tv.app.weight.imagebrowser.ImageEngine
import com.belvitec.godTurtle.tv.app.weight.imagebrowser.MNImageBrowser
import com.belvitec.godTurtle.tv.app.weight.imagebrowser.listeners.OnPageChangeListener
import com.belvitec.godTurtle.tv.app.weight.imagebrowser.model.ImageBrowserConfig
import com.belvitec.godTurtle.tv.mvp.model.entity.FeedBackDetailEntity

class FeedBackDetailImgsAdapter internal constructor(private val mContext: Context, private val mList: List<FeedBackDetailEntity.Datum.Img>) : RecyclerView.Adapter<FeedBackDetailImgsAdapter.ViewHolder>() {

    // 图片效果类型
    var transformType = ImageBrowserConfig.TransformType.Transform_ZoomOutSlide

    // 指示器效果类型
    var indicatorType = ImageBrowserConfig.IndicatorType.Indicator_Circle

    // 屏幕翻转的类型
    var screenOrientationType = ImageBrowserConfig.ScreenOrientationType.Screenorientation_Default

    // 进入动画效果
    private var openAnim = R.anim.mn_browser_enter_anim

    // 退出动画效果
    private var exitAnim = R.anim.mn_browser_exit_anim

    // 图片加载引擎
    private var imageEngine: ImageEngine? = PicassoImageEngine()

    /**
     * Inflating with the parent but attachToRoot false gives the item the RecyclerView's layout
     * params, while the RecyclerView still attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_imgs, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // An item with a null or empty url gets no click listener and no image, also in a reused view.
        if(!TextUtils.isEmpty(mList[position].imgUrl)){
            // A new listener is set on every bind and captures this bind's position, so the
            // browser opens at the index the item had when it was bound.
            holder.image1.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // 图片集合
                    val list: MutableList<String?> = ArrayList()
                    // The URL list is rebuilt on each tap from the current mList. Every item is
                    // added, including ones with empty URLs, so browser indices match adapter
                    // positions.
                    var i = 0
                    val size = mList.size
                    while (i < size) {
                        list.add(mList[i].imgUrl)
                        i++
                    }

                    // 自定义布局
                    val view = LayoutInflater.from(mContext)
                            .inflate(R.layout.layout_custom_view, null)
                    val tv_number_indicator = view.findViewById<TextView>(R.id.tv_number_indicator)
                    // The counter starts at the tapped item, counted from one, so position 2 in a
                    // list of 5 shows "3/5".
                    tv_number_indicator.setText((position + 1).toString() + "/" + list.size)
                    // 图片浏览
                    MNImageBrowser.with(mContext)
                            .setTransformType(transformType)
                            .setIndicatorType(indicatorType)
                            .setIndicatorHide(false)
                            .setCustomShadeView(view)
                            .setCustomProgressViewLayoutID(R.layout.layout_custom_progress_view)
                            .setCurrentPosition(position)
                            .setImageEngine(imageEngine)
                            .setImageList(list)
                            .setScreenOrientationType(screenOrientationType)
                            .setOnPageChangeListener(object : OnPageChangeListener {
                                override fun onPageSelected(page: Int) {
                                    // The page is shifted by one in the same way, and the total
                                    // comes from the browser's own image list rather than the
                                    // local one, so page 0 of 5 shows "1/5".
                                    if (tv_number_indicator != null) tv_number_indicator.setText((page + 1).toString() + "/" + MNImageBrowser.getImageList().size)
                                }
                            })
                            .setFullScreenMode(true) // 隐藏状态栏
                            .setActivityOpenAnime(openAnim)
                            .setActivityExitAnime(exitAnim)
                            .setOpenPullDownGestureEffect(true)
                            .show(holder.image1)
                }
            })
            // Picasso loads asynchronously, and a new into() call on the same ImageView replaces
            // any earlier request for it when the holder is reused.
            Picasso.with(mContext).load(mList[position].imgUrl).into(holder.image1)
        } else {
            holder.image1.setOnClickListener(null)
            // Cancelling first stops a pending load for the holder's previous URL from arriving
            // after the image has been cleared.
            Picasso.with(mContext).cancelRequest(holder.image1)
            holder.image1.setImageDrawable(null)
        }

    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * image1 is looked up once when the holder is created, so binds do not search the view tree
     * again.
     */
    inner class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image1: ImageView = itemView.findViewById(R.id.image1)
    }


}
