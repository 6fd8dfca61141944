/*
 * Shows the installed apps in a searchable list and keeps a separately stored set of chosen apps,
 * drawn as pages of a grid, while a spinner switches between a per-app mode and a global mode held
 * in DataStore. initData loads the installed apps into mList and numbers each one with its index.
 * It rebuilds the static appList from AppinfoDao rows, ticks the matching rows through maps, sorts
 * appList newest first and draws the pages with chanageData. List clicks, grid taps, grid deletes
 * and the clear button all change appList, maps and the database together, then redraw the pages
 * and post a GET_LINE MessageEvent. The search box runs NameFilter, which replaces the contents of
 * mList.
 */
package com.belvitec.godTurtle.tv.mvp.ui.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.github.shadowsocks.preference.DataStore;
import com.belvitec.godTurtle.tv.R;
import com.belvitec.godTurtle.tv.app.utils.AppUtils;
import com.belvitec.godTurtle.tv.app.utils.CardViewtemDecortion;
import com.belvitec.godTurtle.tv.app.utils.CenterPhoneListWindow;
import com.belvitec.godTurtle.tv.app.utils.Constance;
import com.belvitec.godTurtle.tv.app.utils.ListUtil;
import com.belvitec.godTurtle.tv.app.weight.pagelayout.DynamicSoreView;
import com.belvitec.godTurtle.tv.app.weight.pagelayout.Interface.IDynamicSore;
import com.belvitec.godTurtle.tv.app.weight.snackbar.BannerViewManager;
import com.belvitec.godTurtle.tv.app.weight.snackbar.Duration;
import com.belvitec.godTurtle.tv.app.weight.snackbar.Level;
import com.belvitec.godTurtle.tv.homeUI.home.dao.AppinfoDao;
import com.belvitec.godTurtle.tv.homeUI.home.dao.GamesListDao;
import com.belvitec.godTurtle.tv.mvp.model.entity.AppInfo;
import com.belvitec.godTurtle.tv.mvp.model.entity.AppInfoData;
import com.belvitec.godTurtle.tv.mvp.model.entity.GamesListEntity;
import com.belvitec.godTurtle.tv.mvp.model.entity.SpinnerEntity;
import com.belvitec.godTurtle.tv.mvp.ui.adapter.MyRecyclerViewAdapter;
import com.belvitec.godTurtle.tv.mvp.ui.adapter.SortButtonAdapter;
import com.belvitec.godTurtle.tv.mvp.ui.adapter.SpinnerAdapter;
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseActivity;
import com.belvitec.godTurtle.tv.mvp.ui.base.MessageEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

/**
 * chanageData registers this activity as the IDynamicSore of the paged view, and setGridView is
 * the callback that receives a page view, its page index and that page's items.
 */
public class SelectModelActivity extends BaseActivity implements View.OnClickListener, MyRecyclerViewAdapter.OnItemClickListener, MyRecyclerViewAdapter.OnLongClickListener, IDynamicSore {

    /**
     * onItemClick uses this to stamp a selection time. The format is fixed width with the largest
     * field first, so String.compareTo on two stamps orders them in time: on the same day, a stamp
     * ending 09:05:00 sorts before one ending 10:00:00.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private EditText app_search;
    private Context mContext;
    /**
     * The apps shown in the RecyclerView. Each carries its index in the full installed list
     * through setPosition, and searches and reloads replace the contents.
     */
    private List<AppInfo.AppInfoData> mList = new ArrayList<>();
    /**
     * The chosen apps that back the grid pages, kept newest first by time. It is static, so it
     * lives beyond this activity instance, and initData replaces it with a fresh list.
     */
    public static List<AppInfo.AppInfoData> appList;
    private SPUtils sp;
    /**
     * Maps an index in the full installed list to true for each ticked row and is handed to the
     * adapter through setMap. An unticked row has its key removed rather than set to false.
     */
    private Map<Integer, Boolean> maps = new HashMap<>();
    private ImageView ivLeft;
    private RelativeLayout usedLl;
    private ImageView ivDel1;
    private RecyclerView rlView;
    private MyRecyclerViewAdapter adapter;
    private LinearLayout ll_select_model;
    private Spinner sp_model;
    private NameFilter mNameFilter;
    private SpinnerAdapter spinnerAdapter;
    private CenterPhoneListWindow phoneListWindow;
    private DynamicSoreView dynamicSoreView;
    private int pos = 0;
    private SortButtonAdapter mAdapter;
    /**
     * Index of the last row in mList whose name or package contains the search text, set in
     * afterTextChanged.
     */
    private int position;
    /**
     * The game package list read once in initData. It decides whether a new choice may join the
     * current selection.
     */
    private List<GamesListEntity> mListpackages;
    /**
     * Whether any app selected in appList is in mListpackages, worked out again on each grid tap.
     */
    private boolean selectionHasGame = false;

    @Override
    protected void setmTitle(ImageView mBack, TextView mTitle) {
        mTitle.setText(R.string.game_title);
    }

    /**
     * Finds the views and wires the listeners; initData uses the views found here.
     */
    @Override
    protected void initView() {
        mContext = this;
        app_search = findViewById(R.id.app_search);
        dynamicSoreView = findViewById(R.id.dynamicSoreView);
        ivLeft = findViewById(R.id.iv_left);
        usedLl = findViewById(R.id.used_ll);
        ivDel1 = findViewById(R.id.iv_del1);
        rlView = findViewById(R.id.rl_view);
        ll_select_model = findViewById(R.id.ll_select_model);
        sp_model = findViewById(R.id.sp_model);

        ivLeft.setOnClickListener(this);
        ivDel1.setOnClickListener(this);

        app_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text hides the saved-apps panel. Clearing the text reloads and
                // renumbers the full list, then shows the panel again if any saved apps remain.
                if (s.length() > 0) {
                    usedLl.setVisibility(View.GONE);
                } else {
                    mList.clear();
                    mList = AppUtils.INSTANCE.getAppInfo(1, mContext);
                    for (int j = 0; j < mList.size(); j++) {
                        mList.get(j).setPosition(j);
                    }
                    adapter.setData(mList);
                    if (!ListUtil.isCollectionEmpty(appList)) {
                        usedLl.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The loop keeps overwriting position, so it ends on the last match.
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getName().contains(s.toString()) || mList.get(i).getPackageName().contains(s.toString())) {
                        position = i;
                    }
                }
                // The filter runs in the background, and its publishResults replaces the list
                // shown.
                getFilter().filter(app_search.getText().toString());
            }
        });

    }

    @Override
    protected void initData() {
        sp = SPUtils.getInstance();
        mList = new ArrayList<>();
        // Numbering from 0 here gives each app the index that maps keys, onItemClick positions and
        // saved rows refer to.
        mList = AppUtils.INSTANCE.getAppInfo(1, mContext);
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setPosition(i);
        }
        // Loaded once; later selections check against this snapshot.
        mListpackages = GamesListDao.getInstance().queryAllData();
        rlView.addItemDecoration(new CardViewtemDecortion());
        rlView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyRecyclerViewAdapter(this, mList);
        adapter.setOnItemClickListener(this);
        adapter.setOnLongClick(this);

        appList = new ArrayList<>();
        // Each saved row is copied into an AppInfo.AppInfoData. The icon is not stored, so getIcon
        // looks it up and leaves null for a package that is gone.
        List<AppInfoData> appinfos = AppinfoDao.getInstance().queryAllData();
        if (appinfos != null && appinfos.size() > 0) {
            usedLl.setVisibility(View.VISIBLE);
            for (int i = 0; i < appinfos.size(); i++) {
                AppInfo.AppInfoData info = new AppInfo.AppInfoData();
                info.setPackageName(appinfos.get(i).getPackageName());
                info.setName(appinfos.get(i).getName());
                info.setIcon(getIcon(appinfos.get(i).getPackageName()));
                info.setPackagePath(appinfos.get(i).getPackagePath());
                info.setVersionName(appinfos.get(i).getVersionName());
                info.setVersionCode(appinfos.get(i).getVersionCode());
                info.setSystem(appinfos.get(i).getIsSystem());
                info.setTime(appinfos.get(i).getTime());
                info.setPosition(appinfos.get(i).getPosition());
                info.setSel(appinfos.get(i).getSel());
                appList.add(info);
            }

            //标记已保存为选中的应用
            for (int i = 0; i < mList.size(); i++) {
                for (int j = 0; j < appList.size(); j++) {
                    if (mList.get(i).getPackageName().equals(appList.get(j).getPackageName())) {
                        if (appList.get(j).isSel()) {
                            mList.get(i).setSel(true);
                            maps.put(i, true);
                            adapter.setMap(maps);
                        }
                    }
                }
            }

            if (appList.size() > 0) {
                if (appList != null) {
                    // Descending by time string, so the newest selection comes first on the first
                    // grid page.
                    Collections.sort(appList, (o1, o2) -> {
                        return o2.getTime().compareTo(o1.getTime());
                    });
                }
            }
            // The pages are drawn here only when saved rows exist.
            chanageData();
        }
        // The adapter is attached after maps is filled, so the first bind already shows the ticks.
        rlView.setAdapter(adapter);
        // Entry 0 is the per-app mode and entry 1 is the global mode, matching the DataStore
        // checks below and in the listener.
        List<SpinnerEntity> spinnerEntities = new ArrayList<>();
        spinnerEntities.add(new SpinnerEntity(getDrawable(R.mipmap.appsimage), "应用加速"));
        spinnerEntities.add(new SpinnerEntity(getDrawable(R.mipmap.quanjumoshis), "全局加速"));
        spinnerAdapter = new SpinnerAdapter(this, spinnerEntities);
        sp_model.setAdapter(spinnerAdapter);

        // Restores the spinner and the panels from the stored mode, and writes the two DataStore
        // flags as an opposite pair.
        if (DataStore.INSTANCE.isGlobalModel()) {
            DataStore.INSTANCE.setGlobalModel(true);
            DataStore.INSTANCE.setProxyApps(false);
            usedLl.setVisibility(View.GONE);
            ll_select_model.setVisibility(View.GONE);
            sp_model.setSelection(1);
        } else {
            DataStore.INSTANCE.setProxyApps(true);
            DataStore.INSTANCE.setGlobalModel(false);
            if (!ListUtil.isCollectionEmpty(appList)) {
                usedLl.setVisibility(View.VISIBLE);
            }
            ll_select_model.setVisibility(View.VISIBLE);
            sp_model.setSelection(0);
        }

        sp_model.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Global mode must be confirmed in a dialog before anything changes. A selection that
                // matches the current mode, as the spinner reports on its first layout, changes
                // nothing.
                if (position == 1 && !DataStore.INSTANCE.isGlobalModel()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SelectModelActivity.this, R.style.MyDialog);
                    builder.setCancelable(false);
                    View dialogView = LayoutInflater.from(SelectModelActivity.this).inflate(R.layout.dialog_quanju_model, null);
                    builder.setView(dialogView);
                    AlertDialog dialog = builder.show();
                    TextView sure = dialogView.findViewById(R.id.dialog_quanju_sure);
                    sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            DataStore.INSTANCE.setGlobalModel(true);
                            DataStore.INSTANCE.setProxyApps(false);
                            usedLl.setVisibility(View.GONE);
                            ll_select_model.setVisibility(View.GONE);
                            // Entering global mode discards every saved app choice, in the
                            // database, in appList and on the check boxes.
                            AppinfoDao.getInstance().deleteAllData();
                            appList.clear();
                            maps.clear();
                            adapter.setMap(maps);
                            // Notifies the EventBus subscribers once the mode and the saved apps
                            // have changed.
                            EventBus.getDefault().post(new MessageEvent(Constance.INSTANCE.getGET_LINE()));
                        }
                    });
                } else if (position == 0 && DataStore.INSTANCE.isGlobalModel()) {
                    // Leaving global mode needs no dialog. Entering global mode emptied appList,
                    // so the panel stays hidden until apps are chosen again.
                    EventBus.getDefault().post(new MessageEvent(Constance.INSTANCE.getGET_LINE()));
                    DataStore.INSTANCE.setProxyApps(true);
                    DataStore.INSTANCE.setGlobalModel(false);
                    if (!ListUtil.isCollectionEmpty(appList)) {
                        usedLl.setVisibility(View.VISIBLE);
                    }
                    ll_select_model.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Created on first use, then reused for every search, so all requests go through one Filter
     * instance.
     */
    public Filter getFilter() {
        if (mNameFilter == null) {
            mNameFilter = new NameFilter();
        }
        return mNameFilter;
    }

    /**
     * Takes a package name. It returns null when the package is no longer installed.
     */
    private Drawable getIcon(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            // GET_META_DATA is only a lookup flag here; the icon comes from getApplicationIcon.
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return pm.getApplicationIcon(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Copies the long-pressed row's name and package name to the clipboard as plain text. position
     * indexes mList, which after a search holds only the matches.
     */
    @Override
    public void onLong(int position) {
        StringBuffer stringBuffer = new StringBuffer();
        String packageName = mList.get(position).getPackageName();
        String name = mList.get(position).getName();
        stringBuffer.append("APP名称：").append(name).append("，").append("APP包名：").append(packageName);
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // "order_no" is only the clip's label; the clipboard content is the built text.
        ClipData clipData = ClipData.newPlainText("order_no", stringBuffer.toString());
        clipboardManager.setPrimaryClip(clipData);
        ToastUtils.showShort("复制app信息成功");
    }

    /**
     * iv_left closes the screen. iv_del1 drops every saved app from memory, the ticks, the grid
     * and the database, then notifies subscribers.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_del1:
                appList.clear();
                maps.clear();
                adapter.setMap(maps);
                chanageData();
                AppinfoDao.getInstance().deleteAllData();
                EventBus.getDefault().post(new MessageEvent(Constance.INSTANCE.getGET_LINE()));
                break;
        }
    }

    /**
     * Handles a tick on a list row, using the check box state before this method toggles it.
     * Checked with a map entry means deselect. Unchecked with a map entry means tidy up to
     * deselected. Unchecked with no entry means select. Checked with no entry changes nothing but
     * re-sorts and redraws.
     */
    @Override
    public void onItemClick(View view, CheckBox cb, int position, Map<Integer, Boolean> map) {
        // Reloads fresh objects for the full list. position is then used as an index into it and
        // as the key in map.
        mList = AppUtils.INSTANCE.getAppInfo(1, mContext);
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setPosition(i);
        }
        // maps now refers to the adapter's map object, so later changes through either name hit
        // the same map.
        maps = map;
        List<AppInfo.AppInfoData> selectedApps = new ArrayList<>();
        Date date = new Date();
        String format = dateFormat.format(date);
        usedLl.setVisibility(View.VISIBLE);
        AppInfo.AppInfoData appCheck = mList.get(position);
        // A snapshot of the apps already selected, taken before this click changes anything.
        if (appList.size() > 0) {
            for (int i = 0; i < appList.size(); i++) {
                if (appList.get(i).isSel()) {
                    selectedApps.add(appList.get(i));
                }
            }
        }

        //取消选中
        boolean checked = cb.isChecked();
        // Deselect: the saved entry stays in appList as unselected, and saveBannerData overwrites
        // its row by package name with sel false.
        if (checked && map.containsKey(position) && map != null) {
            for (int i = 0; i < appList.size(); i++) {
                if (appList.get(i).getPackageName().equals(appCheck.getPackageName())) {
                    appList.get(i).setSel(false);
                    // appCheck comes from the reload above without a time; initData sorts by it.
                    appCheck.setTime(appList.get(i).getTime());
                    break;
                }
            }
            appCheck.setSel(false);
            map.remove(position);
            cb.setChecked(false);
            saveBannerData(appCheck);
        } else if (!checked && map.containsKey(position) && map != null) {
            // position indexes the full list; the saved entry is found by package name.
            for (int i = 0; i < appList.size(); i++) {
                if (appList.get(i).getPackageName().equals(appCheck.getPackageName())) {
                    appList.get(i).setSel(false);
                    saveBannerData(appList.get(i));
                    break;
                }
            }
            map.remove(position);
        }

        //选中
        else if (!checked && !map.containsKey(position)) {
            appCheck.setTime(format);
            appCheck.setPosition(position);
            if (selectedApps.size() > 0) {
                for (int i = 0; i < selectedApps.size(); i++) {
                    for (int j = 0; j < mListpackages.size(); j++) {
                        if (selectedApps.get(i).getPackageName().equals(mListpackages.get(j).getPackageName())) {
                            // checked is false on entry to this branch and is reused as the flag
                            // for "some selected app is a listed game".
                            checked = true;
                            break;
                        }
                    }
                }

                // The new app counts as listed when a listed package name is contained in its
                // package name, so a listed a.b matches a.b.c.
                List<GamesListEntity> listedGames = mListpackages.stream().filter(e -> appCheck.getPackageName().contains(e.getPackageName())).collect(Collectors.toList());
                if (checked) {
                    if (listedGames.size() <= 0) {
                        BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, getString(R.string.game_title), "");
                        return;
                    }
                } else {
                    if (listedGames.size() > 0) {
                        BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, getString(R.string.game_title), "");
                        return;
                    }
                }
            }

            // With an empty appList, appCheck is added here, and the loop below finds it and marks
            // it selected, so found becomes 1.
            if (appList.size() <= 0) {
                appList.add(appCheck);
            }
            int found = 0;
            // In this branch map has no entry for position, so the loop marks an existing entry
            // with the same package selected instead of adding it twice. found stays 0 only when
            // no entry matches.
            for (int i = 0; i < appList.size(); i++) {
                if (map.containsKey(position)) {
                    if (appList.get(i).getPackageName().equals(appCheck.getPackageName())) {
                        appList.get(i).setSel(false);
                        found = 1;
                        break;
                    }
                } else {
                    if (appList.get(i).getPackageName().equals(appCheck.getPackageName())) {
                        found = 1;
                        if (!appCheck.isSel()) {
                            appCheck.setSel(true);
                        }
                        appList.get(i).setSel(true);
                        break;
                    }
                }
            }
            if (found == 0) {
                appCheck.setSel(true);
                appList.add(appCheck);
            }
            // The row is ticked, the key is added, and the row is saved with the new time stamp.
            cb.setChecked(true);
            map.put(position, true);
            saveBannerData(appCheck);
        }
        // Every path that reaches here re-sorts newest first; the early returns above skip it.
        Collections.sort(appList, (o1, o2) -> {
            return o2.getTime().compareTo(o1.getTime());
        });
        chanageData();
    }

    /**
     * Upserts one row by package name. It reads all rows and copies the id of the row with the
     * same package, so insertOrReplaceData overwrites that row. With no match, row keeps the id a
     * new AppInfoData starts with. The icon is not stored.
     */
    public void saveBannerData(AppInfo.AppInfoData appInfoEntity) {
        AppInfoData row = new AppInfoData();
        List<AppInfoData> appInfoEntities = AppinfoDao.getInstance().queryAllData();
        for (int i = 0; i < appInfoEntities.size(); i++) {
            if (appInfoEntities.get(i).getPackageName().equals(appInfoEntity.getPackageName())) {
                row.setId(appInfoEntities.get(i).getId());
                break;
            }
        }

        row.setPackageName(appInfoEntity.getPackageName());
        row.setName(appInfoEntity.getName());
        row.setIsSystem(appInfoEntity.isSystem());
        row.setIsgame(appInfoEntity.isIsgame());
        row.setPackagePath(appInfoEntity.getPackagePath());
        row.setVersionName(appInfoEntity.getVersionName());
        row.setVersionCode(appInfoEntity.getVersionCode());
        row.setSel(appInfoEntity.isSel());
        row.setPosition(appInfoEntity.getPosition());
        row.setTime(appInfoEntity.getTime());

        AppinfoDao.getInstance().insertOrReplaceData(row);
    }

    /**
     * Looks up the stored row with the package of appList[position] and passes it to deleteData.
     * appList itself is left unchanged.
     */
    public void deleteByid(List<AppInfo.AppInfoData> appList, int position) {
        AppInfo.AppInfoData app = appList.get(position);
        List<AppInfoData> appinfos = AppinfoDao.getInstance().queryAllData();
        AppInfoData appinfo = null;
        for (int i = 0; i < appinfos.size(); i++) {
            if (appinfos.get(i).getPackageName().equals(app.getPackageName())) {
                appinfo = appinfos.get(i);
                break;
            }
        }
        AppinfoDao.getInstance().deleteData(appinfo);
    }

    /**
     * Builds the grid for one page from its items. A press on an item shows its delete icon, and a
     * tap on the delete area removes that app. A tap on the item toggles its selection through the
     * selectedMark icon.
     */
    @Override
    public void setGridView(View view, int position, List datas) {
        final GridView gridView = view.findViewById(R.id.gridView);
        dynamicSoreView.setNumColumns(gridView);
        mAdapter = new SortButtonAdapter(this, datas);
        mAdapter.setOnItemClickListener((parent, deleteIcon, p, itemLayout, deleteLayout) -> {
            // Turns the index on the page into an index in appList: page * 8 + p. For example,
            // page 3, item 2 gives 26.
            switch (position) {
                case 0:
                    break;
                case 1:
                    p = p + 8;
                    break;
                case 2:
                    p = p + 16;
                    break;
                case 3:
                    p = p + 24;
                    break;
                case 4:
                    p = p + 32;
                    break;
                case 5:
                    p = p + 40;
                    break;
                case 6:
                    p = p + 48;
                    break;
                case 7:
                    p = p + 56;
                    break;
                case 8:
                    p = p + 64;
                    break;
                case 9:
                    p = p + 72;
                    break;
                case 10:
                    p = p + 80;
                    break;
                default:
                    p = p + position * 8;
            }
            // Vibrates for 50 ms on every press, whether or not the delete icon is already shown.
            Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vb.vibrate(50);
            AppInfo.AppInfoData app = appList.get(p);
            // Only the first press shows the icon and arms the delete area with this index. Later
            // presses while it shows only vibrate.
            if (deleteIcon.getVisibility() == View.GONE) {
                deleteIcon.setVisibility(View.VISIBLE);
                // The lambda reassigns p, so it cannot be captured by the inner listener; this
                // effectively final copy can.
                int appIndex = p;
                deleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (appList.size() > 0) {
                            AppInfo.AppInfoData app = appList.get(appIndex);
                            // deleteByid reads appList[appIndex], so it must run before the entry
                            // is removed from the list.
                            deleteByid(appList, appIndex);
                            // remove(int) removes by index, not by object.
                            appList.remove(appIndex);
                            app.setSel(false);
                            // The key is the app's index in the full installed list, so dropping
                            // it unticks that RecyclerView row once setMap is called.
                            maps.remove(app.getPosition());
                            adapter.setMap(maps);
                            mAdapter.setnotify();
                        }
                        // Rebuilds every page from appList, so the page indexes and in-page
                        // positions are worked out again after the removal.
                        chanageData();
                    }
                });
            }
        });
        // Tap: selectedMark visibility holds the selected state. GONE selects the app and VISIBLE
        // deselects it.
        mAdapter.setmOnClickListener((parent, p, selectedMark, deleteIcon) -> {
            switch (position) {
                case 0:
                    break;
                case 1:
                    p = p + 8;
                    break;
                case 2:
                    p = p + 16;
                    break;
                case 3:
                    p = p + 24;
                    break;
                case 4:
                    p = p + 32;
                    break;
                case 5:
                    p = p + 40;
                    break;
                case 6:
                    p = p + 48;
                    break;
                case 7:
                    p = p + 56;
                    break;
                case 8:
                    p = p + 64;
                    break;
                case 9:
                    p = p + 72;
                    break;
                case 10:
                    p = p + 80;
                    break;
                default:
                    p = p + position * 8;
            }
            AppInfo.AppInfoData app = appList.get(p);
            if (selectedMark.getVisibility() == View.GONE) {
                List<AppInfo.AppInfoData> selectedApps = new ArrayList<>();
                if (appList.size() > 0) {
                    for (int i = 0; i < appList.size(); i++) {
                        if (appList.get(i).isSel()) {
                            selectedApps.add(appList.get(i));
                        }
                    }
                }

                // The same no-mixing rule as onItemClick, applied to the app being selected from
                // the grid.
                if (selectedApps.size() > 0) {
                    // Decided afresh for each tap, from the apps selected now.
                    selectionHasGame = false;
                    for (int i = 0; i < selectedApps.size(); i++) {
                        for (int j = 0; j < mListpackages.size(); j++) {
                            if (selectedApps.get(i).getPackageName().equals(mListpackages.get(j).getPackageName())) {
                                selectionHasGame = true;
                                break;
                            }
                        }
                    }
                    List<GamesListEntity> listedGames = mListpackages.stream().filter(e -> app.getPackageName().contains(e.getPackageName())).collect(Collectors.toList());
                    if (selectionHasGame) {
                        if (listedGames.size() <= 0) {
                            BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, getString(R.string.game_title), "");
                            return;
                        }
                    } else {
                        if (listedGames.size() > 0) {
                            BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, getString(R.string.game_title), "");
                            return;
                        }
                    }
                }

                if (deleteIcon.getVisibility() == View.VISIBLE) {
                    deleteIcon.setVisibility(View.GONE);
                }
                selectedMark.setVisibility(View.VISIBLE);
                app.setSel(true);
                // Keyed by the app's index in the full list, so the RecyclerView tick follows the
                // grid choice.
                maps.put(app.getPosition(), true);
            } else if (selectedMark.getVisibility() == View.VISIBLE) {
                if (deleteIcon.getVisibility() == View.VISIBLE) {
                    deleteIcon.setVisibility(View.GONE);
                }
                app.setSel(false);
                maps.remove(app.getPosition());
                selectedMark.setVisibility(View.GONE);
            }
            // Both branches persist the new sel state, then refresh the RecyclerView and the grid.
            saveBannerData(app);
            adapter.notifyDataSetChanged();
            mAdapter.setnotify();
        });
        gridView.setAdapter(mAdapter);
        mAdapter.setnotify();
    }

    /**
     * Registers this activity as the page callback, then rebuilds the paged view from appList with
     * one viewpager_page layout per page. Each change to appList ends here, followed by a GET_LINE
     * post.
     */
    public void chanageData() {
        dynamicSoreView.setiDynamicSore(this);
        dynamicSoreView.setGridView(R.layout.viewpager_page)
                .init(appList);
        EventBus.getDefault().post(new MessageEvent(Constance.INSTANCE.getGET_LINE()));
    }

    /**
     * Filters the full list of installed apps by name or package name. performFiltering runs off
     * the main thread, on a list of its own; publishResults runs on it.
     */
    class NameFilter extends Filter {

        /**
         * The match is a case-sensitive substring test on the name or the package name. A query
         * that matches nothing returns the full list, so the query "zzz" with no matches shows
         * every app.
         */
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults newValues = new FilterResults();
            List<AppInfo.AppInfoData> values = new ArrayList<>();
            // mList holds the last result and the main thread replaces it, so each search reads
            // the full list afresh, numbered as in initData, and formats with its own formatter.
            List<AppInfo.AppInfoData> all = AppUtils.INSTANCE.getAppInfo(1, mContext);
            for (int i = 0; i < all.size(); i++) {
                all.get(i).setPosition(i);
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // An empty query returns a copy of the whole list.
            if (prefix == null || prefix.length() == 0) {
                values = new ArrayList<>(all);
                newValues.values = values;
                newValues.count = values.size();
            } else {
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).getName().contains(prefix) || all.get(i).getPackageName().contains(prefix)) {
                        // Each match gets the current time as its time stamp.
                        String format = dateFormat.format(new Date());
                        all.get(i).setTime(format);
                        values.add(all.get(i));
                        newValues.values = values;
                        newValues.count = values.size();
                    }
                }

                if (newValues.count <= 0) {
                    values = new ArrayList<>(all);
                    newValues.values = values;
                    newValues.count = values.size();
                }
            }
            return newValues;
        }

        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {
            // count is 0 only when the installed list itself is empty, and then the list shown is
            // left unchanged.
            if (results.count > 0) {
                mList.clear();
                mList.addAll((List<AppInfo.AppInfoData>) results.values);
                adapter.setData(mList);
            }

        }

    }

    /**
     * The layout that initView's findViewById calls search.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_select_game;
    }

}
