/*
 * Popup window that lists app entries and narrows them as the user types. setData stores the list
 * twice: mobileList, which the adapter shows, and mOriginalValues, a full copy guarded by mLock.
 * Each text change runs NameFilter, which searches the full copy on Filter's worker thread. It
 * hands the matches to publishResults, which rewrites mobileList on the main thread. Tapping an
 * item passes its string to the DataCallback and closes the popup; tapping the background closes
 * it and hides the keyboard.
 */
package com.belvitec.godTurtle.tv.app.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.Filter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitec.godTurtle.tv.R;
import com.belvitec.godTurtle.tv.mvp.model.entity.AppInfo;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class CenterPhoneListWindow extends BasePopupWindow {

    private EditText phoneEt;
    private DataCallback dataCallback;
    /**
     * Passed to the adapter at construction and only ever cleared and refilled, never reassigned.
     */
    private  List<AppInfo.AppInfoData> mobileList = new ArrayList<>();

    /**
     * Null until setData runs; the filter treats null as an empty list.
     */
    private  ArrayList<AppInfo.AppInfoData> mOriginalValues;
    private View bgView;

    private RecyclerView mPhoneRv;
    private NameFilter mNameFilter;
    /**
     * Guards mOriginalValues between setData on the main thread and performFiltering on the filter
     * thread.
     */
    private final Object mLock = new Object();
    private Context mContext;
    private MobileAdapter mAdapter;

    public CenterPhoneListWindow(Activity context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        mPhoneRv = (RecyclerView) findViewById(R.id.rv_phone_num);
        phoneEt = (EditText) findViewById(R.id.et_phone_num);
        bgView = findViewById(R.id.v_bg);
        mAdapter = new MobileAdapter(mContext, mobileList);
        // setDataCallback must be called before any item is clicked, since dataCallback is used
        // without a null check.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void itemClick(String data) {
                dataCallback.itemClick(data);
                CenterPhoneListWindow.this.dismissWithOutAnima();
            }
        });
        mPhoneRv.setAdapter(mAdapter);
        mPhoneRv.setLayoutManager(new LinearLayoutManager(mContext));
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including one that empties the box, which brings back the
                // full list.
                getFilter().filter(phoneEt.getText().toString());
            }
        });

        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without animation, then hides the keyboard that setData opened.
                dismissWithOutAnima();
                SoftInputUtil.hideSoftInput(getContext(), phoneEt);
            }
        });



    }


    /**
     * Null or empty input leaves an empty list. The new data replaces any filter result, and text
     * already typed is not applied again until it changes.
     */
    public void setData(List<AppInfo.AppInfoData> dataList){
        mobileList.clear();
        if(!ListUtil.isCollectionEmpty(dataList)){
            mobileList.addAll(dataList);
        }
        synchronized (mLock) {
            // The filter searches this copy of the whole list, never mobileList, which the main
            // thread replaces with each result.
            mOriginalValues = new ArrayList<AppInfo.AppInfoData>(mobileList);
        }

        mAdapter.notifyDataSetChanged();
        // Focus and the soft keyboard come last, so the user can type into the filter box as soon
        // as the list is shown.
        phoneEt.requestFocus();
        SoftInputUtil.showSoftInput(mContext);
    }

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }
    public  interface  DataCallback {
        void itemClick(String mobile);
    }

    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.window_phone_list);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    @Override
    protected Animation initShowAnimation() {
        // Combines the library's default fade with a rotation about the view's center.
        // CycleInterpolator(5) swings the 0 to 15 degree rotation between -15 and 15 degrees five
        // times within 400 ms.
        AnimationSet set = new AnimationSet(false);
        Animation shake = new RotateAnimation(0f, 15f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shake.setInterpolator(new CycleInterpolator(5));
        shake.setDuration(400);
        set.addAnimation(getDefaultAlphaAnimation());
        set.addAnimation(shake);
        return set;
    }

    /**
     * Created on first use and reused for every later text change.
     */
    public Filter getFilter() {
        if (mNameFilter == null) {
            mNameFilter = new NameFilter();
        }
        return mNameFilter;
    }


    /**
     * Keeps entries whose name or package name contains the typed text, case-sensitive. Empty text
     * or no match returns the whole list given to setData, so the result is empty only when it is.
     */
    class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            ArrayList<AppInfo.AppInfoData> newValues = new ArrayList<AppInfo.AppInfoData>();
            ArrayList<AppInfo.AppInfoData> all;
            synchronized (mLock) {
                // The snapshot is copied under the lock, so the search below reads a list that
                // setData cannot replace halfway through.
                all = mOriginalValues == null ? new ArrayList<AppInfo.AppInfoData>() : new ArrayList<AppInfo.AppInfoData>(mOriginalValues);
            }
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    ArrayList<AppInfo.AppInfoData> list = new ArrayList<AppInfo.AppInfoData>(all);
                    results.values =list;
                    results.count = list.size();
                }
            } else {
                for (int i = 0; i < all.size(); i++) {
                    // Example: with entries named "Mail" and "Maps", typing "Ma" keeps both and
                    // "Map" keeps one. Typing "map" keeps none unless a package name contains it,
                    // so the full list comes back.
                    if(all.get(i).getName().contains(prefix) ||all.get(i).getPackageName().contains(prefix) ){
                        newValues.add(all.get(i));
                        results.values = newValues;
                        results.count = newValues.size();
                    }
                }
                // nothing matched: keep showing the whole list
                if(results.count<=0){
                    synchronized (mLock) {
                        ArrayList<AppInfo.AppInfoData> list = new ArrayList<AppInfo.AppInfoData>(all);
                        results.values =list;
                        results.count = list.size();
                    }
                }
            }
            return results;
        }


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Results replace what mobileList shows; later filters still search the whole list
            // kept by setData. A zero count leaves the list untouched.
            if (results.count > 0) {
                mobileList.clear();
                mobileList.addAll((List<AppInfo.AppInfoData>) results.values);
                mAdapter.notifyDataSetChanged();
            }

        }
    }
}
