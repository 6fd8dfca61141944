/*
 * Shows app entries as selectable rows, each with an icon, a name, a package name and a check box.
 * The caller supplies the data through the constructor or setData and the selection through
 * setMap, and both calls redraw every row. Row clicks and long presses go to listeners set
 * beforehand. The click listener also receives the row's check box and the shared selection map,
 * so it can change both. A row shows as checked when the map holds a key equal to that entry's own
 * getPosition value, not its index in the list.
 */
package com.belvitec.godTurtle.tv.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitec.godTurtle.tv.R;
import com.belvitec.godTurtle.tv.mvp.model.entity.AppInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.MyViewHolder> {
    private List<AppInfo.AppInfoData> list;
    //声明一个上下文对象
    private Context context;

    public MyRecyclerViewAdapter(Context context, List<AppInfo.AppInfoData> list) {
        this.context = context;
        this.list = list;
    }

    public OnItemClickListener mOnItemClickListener = null;
    public OnLongClickListener onLongClickListener = null;
    /**
     * Holds the selection, keyed by each entry's getPosition value. It starts empty, so every row
     * shows unchecked until setMap supplies keys; only the presence of a key is tested, and the
     * stored Boolean is never read.
     */
    private Map<Integer, Boolean> map = new HashMap<>();

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnLongClick(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    /**
     * Keeps the caller's map rather than a copy, so later edits to that same map appear on the
     * next bind. Passing null leaves every row unchecked, because the bind checks for null before
     * looking up keys.
     */
    public void setMap(Map<Integer, Boolean> map) {
        this.map = map;
        //这一行必须加，否则无法更新UI
        notifyDataSetChanged();
    }

    public void setData(List<AppInfo.AppInfoData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    //条目点击事件接口
    public interface OnItemClickListener {

        void onItemClick(View view, CheckBox status, int position, Map<Integer, Boolean> map);

    }

    //创建 ViewHolder
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvAppPackageName;
        CardView cvMoreGameSpeed;
        TextView tvGamesApp;
        ImageView ivMoreGameSpeed;
        TextView tvAppName;
        CheckBox cbStatus;
        RelativeLayout checkRl;

        public MyViewHolder(View itemView) {
            super(itemView);
            //将每一个视图传递进去，这样避免后面每次创建视图，浪费内存
            checkRl = itemView.findViewById(R.id.check_rl);
            cvMoreGameSpeed = itemView.findViewById(R.id.cv_more_game_speed);
            ivMoreGameSpeed = itemView.findViewById(R.id.iv_more_game_speed);
            tvAppName = itemView.findViewById(R.id.tv_app_name);
            tvAppPackageName = itemView.findViewById(R.id.tv_app_package_name);
            cbStatus = itemView.findViewById(R.id.cb_status);
            tvGamesApp = itemView.findViewById(R.id.tv_games_app);
        }
    }

    @Override
    public MyRecyclerViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //将视图转成 MyViewHolder
        return new MyViewHolder(LayoutInflater.from(MyRecyclerViewAdapter.this.context).inflate(R.layout.item_select_game, parent, false));
    }


    //给 ViewHolder 设置元素
    @Override
    public void onBindViewHolder(final MyRecyclerViewAdapter.MyViewHolder holder, final int position) {
        // Each bind resets the icon, the texts, both listeners and the check state, since a
        // recycled holder still carries the previous row's values.
        holder.ivMoreGameSpeed.setImageDrawable(list.get(position).getIcon());
        holder.tvAppName.setText(list.get(position).getName());
        holder.tvAppPackageName.setText(list.get(position).getPackageName());
        holder.checkRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the entry's getPosition value rather than the adapter index, so the
                // listener gets the same key the map is checked with; for example, a third row
                // whose entry reports 7 delivers 7.
                mOnItemClickListener.onItemClick(view, holder.cbStatus, list.get(position).getPosition(), map);
            }
        });
        holder.checkRl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onLongClickListener.onLong(position);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        //对 checkbox 进行状态判断
        if (map != null && map.containsKey(list.get(position).getPosition()) == true) {
            //对 checkbox 进行修改，改为选中状态
            holder.cbStatus.setChecked(true);
        } else {
            //对 checkbox 进行修改，改为未选中状态
            holder.cbStatus.setChecked(false);
        }

    }

    public interface OnLongClickListener {
        void onLong(int position);
    }

    //总数
    @Override
    public int getItemCount() {
        return list.size();
    }
}
