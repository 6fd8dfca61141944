/*
 * Shows a list of app entries in a RecyclerView, one row per entry with name, icon and package
 * name. Tapping a row passes that entry's package name to the registered listener. The adapter
 * keeps the list reference it is given and reads from it on every bind and click.
 */
package com.belvitec.godTurtle.tv.app.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitec.godTurtle.tv.R;
import com.belvitec.godTurtle.tv.mvp.model.entity.AppInfo;

import java.util.List;

public class MobileAdapter extends RecyclerView.Adapter<MobileAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private List<AppInfo.AppInfoData> mDatas;//定义数据
    private Context mContext;
    /**
     * Must be set through setOnItemClickListener before any row is clicked, because the click
     * handler calls it without a null check.
     */
    private OnItemClickListener mItemClickListener;

    public MobileAdapter(Context context, List<AppInfo.AppInfoData> datas) {
        mDatas = datas;
        mContext = context;

    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * 重写onCreateViewHolder
     * 用于实例化（提供ViewHolder）
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored and every row inflates item_mobile, even though getItemViewType
        // returns the position and so makes each position its own view type.
        mInflater = LayoutInflater.from(parent.getContext());
        View v = mInflater.inflate(R.layout.item_mobile, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Looks up the row's child views once per inflated row, so binding only sets text, icon and
     * the click handler on checkRl.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout checkRl;
        private CardView cvMoreGameSpeed;
        private ImageView ivMoreGameSpeed;
        private TextView tvAppName,tvAppPackageName;

        public ViewHolder(View itemView) {
            super(itemView);
            checkRl = itemView.findViewById(R.id.check_rl);
            cvMoreGameSpeed = itemView.findViewById(R.id.cv_more_game_speed);
            ivMoreGameSpeed = itemView.findViewById(R.id.iv_more_game_speed);
            tvAppName = itemView.findViewById(R.id.tv_app_name);
            tvAppPackageName = itemView.findViewById(R.id.tv_app_package_name);
        }
    }

    /**
     * 重写onBindViewHolder
     * 用于实现Adapter实例化视图到具体的item中
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tvAppName.setText(mDatas.get(position).getName());
        holder.ivMoreGameSpeed.setImageDrawable(mDatas.get(position).getIcon());
        holder.tvAppPackageName.setText(mDatas.get(position).getPackageName());
        // A new listener is attached on every bind; it captures the position given at bind time
        // and reads the package name from mDatas when clicked.
        holder.checkRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.itemClick(mDatas.get(position).getPackageName());
            }
        });
    }

    /**
     * 重写getItemViewType
     * 这样我们可以得到在这个位置需要显示的是哪种类型的布局。
     */
    @Override
    public int getItemViewType(int position) {
        //这个方法可以根据不同位置返回不同的viewType，这样就能拥有多种布局。
        return position;
    }

    /**
     * 重写getItemCount
     * 用于返回数据项的数量。
     */
    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }
}
