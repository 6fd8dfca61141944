/*
 * Supplies spinner rows built from SpinnerEntity items, each row an icon and a text inflated from
 * item_spinner. getView reuses a recycled view when one is passed and reads its ViewHolder back
 * from the view's tag. It resets the icon and the text on every call.
 */
package com.belvitec.godTurtle.tv.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitec.godTurtle.tv.R;
import com.belvitec.godTurtle.tv.mvp.model.entity.SpinnerEntity;

import java.util.List;

public class SpinnerAdapter extends BaseAdapter {

    private Context ctx;                    //上下文
    private LayoutInflater inflater;        //视图填充器
    private List<SpinnerEntity> dataList;   //数据实体集合


    public SpinnerAdapter(Context context,List<SpinnerEntity> dataList){
        this.ctx = context;
        inflater = LayoutInflater.from(ctx);
        this.dataList = dataList;

    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public SpinnerEntity getItem(int position) {
        // Returns the entity itself, while getItemId returns only the index.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            // Inflated with no parent, so the layout parameters on the root of item_spinner are
            // not applied against the spinner.
            convertView = View.inflate(ctx, R.layout.item_spinner, null);
            // ViewHolder 在构造时把自己设为 convertView 的 tag
            holder = new ViewHolder(convertView);

        }
        // Reading the tag serves both branches, since a freshly inflated view already received its
        // holder during construction.
        holder = (ViewHolder) convertView.getTag();
        // A null image clears whatever icon the view already shows.
        if (dataList.get(position).getImg()!=null){
            holder.icIcon.setImageDrawable(dataList.get(position).getImg());
        } else {
            holder.icIcon.setImageDrawable(null);
        }

        holder.tvContent.setText(dataList.get(position).getContent());
        return convertView;
    }

    class ViewHolder{
        //图标
        private ImageView icIcon;
        //内容文本
        private TextView tvContent;

        public ViewHolder(View view){
            icIcon = view.findViewById(R.id.ic_icon);
            tvContent = view.findViewById(R.id.tv_content);
            view.setTag(this);
        }
    }

}
