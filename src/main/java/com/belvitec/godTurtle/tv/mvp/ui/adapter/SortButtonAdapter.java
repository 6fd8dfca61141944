/*
 * Feeds an adapter view with app entries, each inflated from app_layout with an icon, a name and a
 * selection overlay. Views are recycled through a ViewHolder kept in the view's tag, so the
 * findViewById lookups run only when a view is first inflated. Each bind attaches a long-press
 * handler that passes the holder's delete icon, item layout and delete area to the item listener.
 * It also attaches a click handler that passes the overlay and the delete icon to the click
 * listener. Callers change those views directly and call setnotify to redraw.
 */
package com.belvitec.godTurtle.tv.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitec.godTurtle.tv.R;
import com.belvitec.godTurtle.tv.mvp.model.entity.AppInfo;

import java.util.List;

public class SortButtonAdapter extends BaseAdapter {

    private Context mContext;  //运行上下文
    private List<AppInfo.AppInfoData> data;                // 应用信息集合
    private LayoutInflater inflater;  //视图填充器
    public OnItemClickListener mOnItemClickListener = null;
    public OnClickListener mOnClickListener = null;

    /**
     * Redraws every item from the current data, for use after the caller edits the list or the
     * isSel flags in place.
     */
    public void setnotify(){
        notifyDataSetChanged();
    }
    public void setList(List<AppInfo.AppInfoData> data){
        // Empties the list passed in before keeping it, so right after this call the adapter
        // reports zero items; entries added to that same list later show up after setnotify.
        data.clear();
        this.data = data;
        notifyDataSetChanged();
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    public void setmOnClickListener(OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    public interface OnClickListener {

        public void onClick(View view, int position,ImageView appImgSe1,ImageView ivDel);
    }

    public interface OnItemClickListener {

        public void onItemClick(View view, ImageView ivDel, int position,LinearLayout llOnitem,RelativeLayout rlDel);
    }

    // 初始化
    public SortButtonAdapter(Context context, List<AppInfo.AppInfoData> data){
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.data = data;


    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the entry at that
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 设置适配器，将每一列需要显示的数据和每列中的项绑定起来
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final ViewHolder holder;
        if (view == null) {
            //传递上下文context,和appLayout布局资源给view
            view = inflater.inflate(R.layout.app_layout, viewGroup, false);
            //创建ViewHolder对象
            holder = new ViewHolder();
            //通过View对象参数获取到控件实例
            holder.appImg1 = view.findViewById(R.id.app_img_1);
            holder.appImgSe1 = view.findViewById(R.id.app_img_se1);
            holder.ivDel=view.findViewById(R.id.iv_del);
            holder.app1 = view.findViewById(R.id.app_1);
            holder.llOnitem = view.findViewById(R.id.ll_onitem);
            holder.rlDel=view.findViewById(R.id.rl_del);
            //view添加tag,setTag主要进行一些数据的保存
            view.setTag(holder);
        } else {
            //调用已实例化好的ViewHolder对象,这样可以避免多次调用findViewById()方法,毕竟此方法是很耗时的
            holder = (ViewHolder) view.getTag();
        }
        // Icon and name are set on every bind, because a recycled view still shows the previous
        // entry.
        AppInfo.AppInfoData appInfoData=data.get(position);

        //由于实现了ViewHolder，ViewHolder可以代替findViewById方法,所以这里不必在调用findViewById方法
        holder.appImg1.setImageDrawable(appInfoData.getIcon());
        holder.app1.setText(appInfoData.getName());
        // A selected item shows the ic_img_select background. Any other item has its selection
        // overlay hidden.
        if (data.get(position).isSel()) {
            holder.appImgSe1.setBackgroundResource(R.drawable.ic_img_select);
            holder.appImgSe1.setVisibility(View.VISIBLE);
        } else {
            holder.appImgSe1.setVisibility(View.GONE);
        }
        // Listeners are attached again on each bind so they capture this call's position; a
        // recycled view would otherwise report the row it showed before.
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                mOnItemClickListener.onItemClick(v, holder.ivDel, position,holder.llOnitem,holder.rlDel);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        view.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                mOnClickListener.onClick(view,position,holder.appImgSe1,holder.ivDel);
            }
        });
        return view;
    }

//定义ViewHolder类用来储存View控件对象,避免多次调用View对象的findViewById方法,以减少内存开销提高效率
    class ViewHolder {
        private ImageView appImg1;
        private TextView app1;
        private ImageView appImgSe1;
        private LinearLayout llOnitem;
        private RelativeLayout rlDel;
        private ImageView ivDel;
    }
}
