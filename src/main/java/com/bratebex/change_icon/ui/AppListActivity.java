/*
 * Lets the user pick an app, in a mode read from the "APPLISTACTIVITY_ACTION" extra. In mode 0 the
 * list holds launcher activities and a pick is posted as TAG_SELECT_APP; in any other mode the
 * pick is posted as TAG_SELECT_ICON, but only mode 1 fills the list, with every installed package.
 * Either way the activity finishes after posting. onCreate runs initView before loadApps, because
 * loadApps reads action and hands its results to the adapter that initView builds. loadApps fills
 * appList on an IO thread and gives it to the adapter on the main thread. filterApps then narrows
 * that list by name, from the search button, the keyboard search key or a 150 ms pause in typing.
 */
package com.bratebex.change_icon.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.diff.BrvahAsyncDifferConfig;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.draveto.module.smartapp.app.QXActivity;
import com.bratebex.change_icon.R;
import com.bratebex.change_icon.databinding.ActivityAppListBinding;
import com.bratebex.change_icon.datamodel.AppInfo;
import com.bratebex.change_icon.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class AppListActivity extends QXActivity implements View.OnClickListener {
    /**
     * Taken from the intent extra and defaulting to 0; it decides the title, which list loadApps
     * builds, and which bus tag a pick is posted under.
     */
    public int action;
    public PackageManager packageManager;
    public ActivityAppListBinding binding;
    /**
     * Full, unfiltered result of loadApps; filterApps always scans this list, never the filtered
     * adapter data.
     */
    public ArrayList<AppInfo> appList = new ArrayList();
    public BaseQuickAdapter<AppInfo, BaseViewHolder> adapter;
    /**
     * The filter currently waiting to run; each text change cancels it and schedules a new one.
     */
    public Runnable searchRunnable;

    public final void initView() {
        this.action = getIntent().getIntExtra("APPLISTACTIVITY_ACTION", 0);
        if (action == 0) {
            this.binding.titleText.setText(R.string.select_app);
        } else {
            this.binding.titleText.setText(R.string.select_new_icon);
        }
        this.binding.backButton.setOnClickListener(this);
        // The pull gesture is turned off, but the spinner is switched on here and only turned off
        // when loadApps delivers its list.
        this.binding.refreshLayout.setEnabled(false);
        this.binding.refreshLayout.setRefreshing(true);
        this.binding.searchButton.setOnClickListener(this);
        this.binding.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The search key filters on trimmed text at once and consumes the event; any other
                // action returns false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppListActivity.this.filterApps(binding.searchInput.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        this.binding.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable editable) {
                // debounce: filter only after typing pauses
                binding.searchInput.removeCallbacks(searchRunnable);
                searchRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the button and search-key paths, this filters on the untrimmed
                        // text, so typing "Map " keeps only names that contain "Map" followed by a
                        // space.
                        AppListActivity.this.filterApps(editable.toString());
                    }
                };
                // Typing three letters less than 150 ms apart cancels the first two filters, so a
                // single filter runs, on the final text.
                binding.searchInput.postDelayed(searchRunnable, 150L);
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }
        });
        this.binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new BaseQuickAdapter<AppInfo, BaseViewHolder>(R.layout.list_item_app_list) {
            @Override
            public void convert(BaseViewHolder baseViewHolder, AppInfo appInfo) {
                baseViewHolder.setText(R.id.tv_name, appInfo.getName());
                Glide.with(AppListActivity.this).load(appInfo.getIcon()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into((ImageView) baseViewHolder.getView(R.id.iv_img));
            }
        };
        this.adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                // A null item ends the click without posting or closing the screen.
                AppInfo item = adapter.getItem(position);
                if (item == null) {
                    return;
                }
                if (action == 0) {
                    BusUtils.post("TAG_SELECT_APP", item);
                } else {
                    BusUtils.post("TAG_SELECT_ICON", item);
                }
                // Runs after the post, so the choice has already been sent on the bus when the
                // screen closes.
                AppListActivity.this.finish();
            }
        });
        this.adapter.setAnimationEnable(true);
        this.binding.recyclerView.setAdapter(this.adapter);
        // Rows match by package name. Their contents count as equal when main activity package and
        // name are equal and the icon is the very same Drawable object. Filtering reuses the
        // objects held in appList, so rows it keeps compare equal and are not rebound.
        this.adapter.setDiffConfig(new BrvahAsyncDifferConfig.Builder<>(new DiffUtil.ItemCallback<AppInfo>() {
            @Override
            public boolean areItemsTheSame(@NonNull AppInfo oldItem, @NonNull AppInfo newItem) {
                return oldItem.getPackageName().equals(newItem.getPackageName());
            }

            @Override
            public boolean areContentsTheSame(@NonNull AppInfo oldItem, @NonNull AppInfo newItem) {
                String mainActPkg = oldItem.getMainActPkg();
                String name = oldItem.getName();
                Drawable icon = oldItem.getIcon();
                if (mainActPkg.equals(newItem.getMainActPkg()) && name.equals(newItem.getName()) && icon == newItem.getIcon()) {
                    return true;
                }
                return false;
            }
        }).build());
    }

    /**
     * Mode 0 asks for MAIN/LAUNCHER activities, so an app with two launcher activities shows up
     * twice under one package name. Mode 1 lists each installed package once. Any other mode
     * leaves the list empty but still clears the spinner.
     */
    public final void loadApps() {
        // Kept in a field so the worker thread below can use it.
        this.packageManager = getPackageManager();
        ThreadUtils.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                if (action == 0) {
                    Intent intent = new Intent("android.intent.action.MAIN", null);
                    intent.addCategory("android.intent.category.LAUNCHER");
                    for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES)) {
                        ApplicationInfo applicationInfo = resolveInfo.activityInfo.applicationInfo;
                        // An icon resource id of 0 means the app declares no icon, so it is left
                        // out of the list.
                        if (applicationInfo.icon > 0) {
                            boolean isSystemApp = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                            // The icon resource id is passed on as decimal text, and the system
                            // flag comes from FLAG_SYSTEM.
                            AppInfo appInfo = new AppInfo(resolveInfo.activityInfo.packageName, applicationInfo.loadLabel(packageManager).toString(), applicationInfo.loadIcon(packageManager), "", isSystemApp, resolveInfo.activityInfo.applicationInfo.icon + "");
                            appList.add(appInfo);
                        }
                    }
                } else if (action == 1) {
                    for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {
                        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                        if (applicationInfo.icon > 0) {
                            boolean isSystemApp = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                            AppInfo appInfo = new AppInfo(packageInfo.packageName, applicationInfo.loadLabel(packageManager).toString(), packageInfo.applicationInfo.loadIcon(packageManager), "", isSystemApp, packageInfo.applicationInfo.icon + "");
                            appList.add(appInfo);
                        }
                    }
                }
                // Results go back to the main thread through the view's queue. setNewInstance
                // hands appList itself to the adapter, and filterApps relies on that identity when
                // it compares getData() with appList.
                binding.recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        AppListActivity.this.binding.refreshLayout.setRefreshing(false);
                        AppListActivity.this.adapter.setNewInstance(appList);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Taps that ViewUtils reports as too quick are dropped.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        // The button filters on trimmed text; a back tap is checked separately and finishes the
        // screen.
        if (id == R.id.tv_search) {
            filterApps(this.binding.searchInput.getText().toString().trim());
        }
        if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The binding is created and set as content before initView, which wires all of its views.
        this.binding = ActivityAppListBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());
        initView();
        loadApps();
        // A banner is shown under the "ad_banner_app_list" key in the ad container.
        getAdHelper().showBanner("ad_banner_app_list", this.binding.adContainer);
    }

    /**
     * Does nothing until initView has created the adapter. An empty query restores appList,
     * skipping the update when the adapter already holds that same list instance. Any other query
     * keeps the items of appList whose name contains it, case-sensitive, so a shorter query widens
     * the result again.
     */
    public final void filterApps(String str) {
        BaseQuickAdapter<AppInfo, BaseViewHolder> currentAdapter = this.adapter;
        if (currentAdapter == null) {
            return;
        }
        if (TextUtils.isEmpty(str)) {
            if (currentAdapter.getData() != this.appList) {
                this.adapter.setNewInstance(this.appList);
                return;
            }
            return;
        }
        // The spinner is switched on and back off inside this one call, around the scan.
        this.binding.refreshLayout.setRefreshing(true);
        List<AppInfo> data = this.appList;
        ArrayList<AppInfo> matches = new ArrayList<>();
        for (AppInfo appInfo : data) {
            // A query of "Cam" keeps "Camera" but drops "camera".
            if (appInfo.getName().contains(str)) {
                matches.add(appInfo);
            }
        }
        // The new list is diffed against the current rows using the config from initView, so rows
        // that survive the filter are kept rather than rebuilt.
        this.adapter.setDiffNewData(matches);
        this.binding.refreshLayout.setRefreshing(false);
    }
}
