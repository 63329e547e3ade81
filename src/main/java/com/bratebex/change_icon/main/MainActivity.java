/*
 * The home screen, which builds a pinned launcher shortcut for a chosen app using a chosen icon
 * and an optional custom label. The app and the icon arrive as AppInfo objects on the BusUtils
 * tags TAG_SELECT_APP and TAG_SELECT_ICON, and the gallery flow posts that second tag itself.
 * createShortcut then finds the app's launcher activity and passes the built ShortcutInfoCompat to
 * ShortcutHelper, which reports back through ShortcutCallback and onShortcutAsyncCreated.
 * Alongside this, the adLoaded and resumed flags gate a homepage interstitial, and a separate exit
 * interstitial can delay the back action.
 */
package com.bratebex.change_icon.main;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.draveto.module.smartapp.ad.InterstitialCloseListener;
import com.draveto.module.smartapp.ad.InterstitialLoadListener;
import com.draveto.module.smartapp.app.QXActivity;
import com.bratebex.change_icon.R;
import com.bratebex.change_icon.databinding.ActivityMainBinding;
import com.bratebex.change_icon.databinding.DialogSelectIconBinding;
import com.bratebex.change_icon.datamodel.AppInfo;
import com.bratebex.change_icon.shortcut.ShortcutCallback;
import com.bratebex.change_icon.shortcut.ShortcutHelper;
import com.bratebex.change_icon.ui.AppListActivity;
import com.bratebex.change_icon.ui.IconListActivity;
import com.bratebex.change_icon.ui.MoreActivity;
import com.bratebex.change_icon.utils.PictureImageEngine;
import com.bratebex.change_icon.utils.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends QXActivity implements View.OnClickListener, ShortcutHelper.OnAsyncCreateListener {

    public ActivityMainBinding viewBinding;
    public BottomSheetDialog iconSheet;
    /**
     * Set only by onSelectApp; createShortcut refuses to run while it is null.
     */
    public AppInfo selectedApp;
    /**
     * Set by onSelectIcon; createShortcut needs both this object and its drawable to be non-null.
     */
    public AppInfo selectedIcon;
    public ShortcutHelper shortcutHelper;
    /**
     * True once the homepage interstitial has loaded and not yet been shown; showing it resets
     * this to false.
     */
    public boolean adLoaded;
    /**
     * Mirrors the foreground state between onResume and onPause, so an ad that loads while the
     * screen is hidden waits for the next resume.
     */
    public boolean resumed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewBinding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(viewBinding.getRoot());

        initView();

        // Registration makes the @BusUtils.Bus methods below receive posts; it is undone in
        // onDestroy.
        BusUtils.register(this);
        shortcutHelper = ShortcutHelper.getInstance();
        shortcutHelper.setAsyncCreateListener(this);

        getAdHelper().showBanner("ad_banner_homepage", viewBinding.adContainer);
        // Preloads the exit ad so onBackPressed can show it at once; the homepage ad is loaded on
        // the next line with a listener.
        getAdHelper().loadInterstitial("ad_interstitial_exit_app");
        loadInterstitialAd();
    }

    public final void initView() {
        viewBinding.ivMore.setOnClickListener(this);
        viewBinding.ivSelectApp.setOnClickListener(this);
        viewBinding.ivSelectIcon.setOnClickListener(this);
        viewBinding.btnDo.setOnClickListener(this);

        viewBinding.tvSetPermission.setOnClickListener(this);
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onClick(View v) {
        // Returns early whenever ViewUtils.isFastClick reports true, so no branch below runs for
        // that click.
        if (ViewUtils.isFastClick()) {
            return;
        }

        // The checks are separate ifs rather than else-ifs, but each compares against a different
        // id, so at most one branch runs; the last three ids belong to views in the icon bottom
        // sheet, which also routes its clicks here.
        int id = v.getId();
        if (id == R.id.iv_more) {
            startActivity(new Intent(this, MoreActivity.class));
        }
        if (id == R.id.iv_select_app) {
            Intent i = new Intent(MainActivity.this, AppListActivity.class);
            // An action value of 0 opens the list for choosing the target app; the other-app icon
            // branch below passes 1 instead.
            i.putExtra("APPLISTACTIVITY_ACTION", 0);
            startActivity(i);
        }
        if (id == R.id.iv_select_icon) {
            showIconPicker();
        }
        if (id == R.id.btn_do) {
            createShortcut();
        }
        if (id == R.id.tv_set_permission) {
            PermissionUtils.launchAppDetailsSettings();
        }

        if (id == R.id.tv_from_builtin) {
            logEvent("um_event_icon_from_preset");
            startActivity(new Intent(MainActivity.this, IconListActivity.class));
            ViewUtils.dismissDialog(iconSheet);
        }

        if (id == R.id.tv_from_pictures) {
            logEvent("um_event_icon_from_photo");
            ViewUtils.dismissDialog(iconSheet);
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .isWeChatStyle(true)
                    .selectionMode(PictureConfig.SINGLE)
                    .isCamera(false)
                    .isEditorImage(true)
                    .isCompress(true)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .imageEngine(PictureImageEngine.getInstance())
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            // Prefers the edited crop, then the compressed copy, then the
                            // original; for example, a photo that was compressed but not edited
                            // has an empty cut path, so the compress path is used.
                            LocalMedia media = result.get(0);
                            String path;
                            String cutPath = media.getCutPath();
                            if (!TextUtils.isEmpty(cutPath)) {
                                path = cutPath;
                            } else if (media.isCompressed()) {
                                path = media.getCompressPath();
                            } else {
                                path = media.getPath();
                            }

                            Glide.with(MainActivity.this)
                                    .asDrawable()
                                    .load(path)
                                    .into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                            // Only icon and packageName are filled, and the object
                                            // is posted to this activity's own TAG_SELECT_ICON
                                            // handler, which uses the drawable directly because it
                                            // is non-null.
                                            AppInfo ai = new AppInfo();
                                            ai.setIcon(resource);
                                            ai.setPackageName(getPackageName());
                                            BusUtils.post("TAG_SELECT_ICON", ai);
                                        }
                                    });
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }

        if (id == R.id.tv_from_other_app) {
            logEvent("um_event_icon_from_other_app");
            ViewUtils.dismissDialog(iconSheet);
            Intent i = new Intent(MainActivity.this, AppListActivity.class);
            i.putExtra("APPLISTACTIVITY_ACTION", 1);
            startActivity(i);
        }
    }

    public final void showIconPicker() {
        // The sheet and its binding are built once and reused; later calls only show the existing
        // dialog.
        if (iconSheet == null) {
            iconSheet = new BottomSheetDialog(MainActivity.this);
            DialogSelectIconBinding sheetBinding = DialogSelectIconBinding.inflate(getLayoutInflater());
            sheetBinding.tvFromPictures.setOnClickListener(MainActivity.this);
            sheetBinding.tvFromOtherApp.setOnClickListener(MainActivity.this);
            sheetBinding.tvFromBuiltin.setOnClickListener(MainActivity.this);
            sheetBinding.tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.dismissDialog(iconSheet);
                }
            });
            iconSheet.setContentView(sheetBinding.getRoot());
        }
        ViewUtils.showDialog(iconSheet);
    }

    public final void createShortcut() {
        if (selectedApp == null) {
            ToastUtils.showShort("请选择APP");
            return;
        }

        if (selectedIcon == null || selectedIcon.getIcon() == null) {
            ToastUtils.showShort("请选择图标");
            return;
        }

        //快捷方式名称
        String name = viewBinding.etName.getText().toString().trim();
        // Runs before the fallback below, so the report records whether the user typed a label
        // rather than whether the final label is empty.
        reportNameChange(name);
        if (TextUtils.isEmpty(name)) {
            // With an empty trimmed label, the shortcut takes the selected app's own name.
            name = selectedApp.getName();
        }

        //检测桌面是否支持创建快捷方式
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(this)) {
            ToastUtils.showShort("系统不支持创建快捷方式");
            return;
        }

        //创建快捷方式
        String pkg = selectedApp.getPackageName();

        String act = "";
        // Looks up every MAIN/LAUNCHER activity on the device and keeps the first one whose
        // package matches; if the app has several launcher entries, whichever comes first in the
        // query result is used.
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        List<ResolveInfo> activityInfos = getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        for (ResolveInfo info : activityInfos) {
            if (info.activityInfo.applicationInfo.packageName.equals(pkg)) {
                act = info.activityInfo.name;
                break;
            }
        }

        // An app with no launcher activity leaves act empty, and no shortcut is requested.
        if (TextUtils.isEmpty(act)) {
            ToastUtils.showShort("查询该APP 入口失败！");
            LogUtils.e("查询该APP MainActivity入口失败！");
            return;
        }

        LogUtils.i("shortcut", "跳转的mainAct:" + act);

        // An explicit component intent, so tapping the shortcut opens exactly the activity found
        // above.
        Intent shortcutIntent = new Intent();
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        ComponentName componentName = new ComponentName(pkg, act);
        shortcutIntent.setComponent(componentName);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // The drawable is rasterised here because IconCompat.createWithBitmap needs a Bitmap;
        // vector or adaptive icons are flattened at this point.
        Bitmap bitmap = ImageUtils.drawable2Bitmap(selectedIcon.getIcon());
        // The package name serves as the shortcut id, so every shortcut made for the same target
        // app shares one id.
        ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(this, pkg)
                .setIcon(IconCompat.createWithBitmap(bitmap))
                .setShortLabel(name)
                .setIntent(shortcutIntent)
                .setAlwaysBadged();

        ShortcutInfoCompat shortcut = builder.build();

        shortcutHelper.requestPinShortcut(this, shortcut, true, false, new ShortcutCallback() {
            @Override
            public void onCreateAction(boolean success, int unsupportedReason) {
                if (success) {
                    LogUtils.i("Shortcut", "onCreateAction");
                } else {
                    // A failed create and a missing permission both lead to the same settings
                    // dialog, each with its own message.
                    openShortcutSettingsDialog(R.string.create_shortcut_fail);
                }
            }

            @Override
            public void onNoPermission(int strResId) {
                openShortcutSettingsDialog(R.string.shortcut_perimission_tip);
            }

            @Override
            public void onUpdateAction(boolean success) {
                ToastUtils.showShort("更新成功");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        BusUtils.unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtils.i("mainactivity", "onPause");

        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtils.i("mainactivity", "onResume");

        resumed = true;

        // Called on every resume so a homepage ad that finished loading while the screen was
        // paused is shown on return.
        showInterstitialIfReady();
    }

    @Override
    public void onShortcutAsyncCreated(String label, String id) {
        // For the two manufacturers matched below, the toast is skipped and only a log line is
        // written, since the log notes that the system shows its own success prompt; every other
        // device gets the toast.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        if (manufacturer.equals("huawei") || manufacturer.equals("samsung")) {
            LogUtils.i("shortcut", "onAsyncCreate: label创建成功系统会提示");
        } else {
            ToastUtils.showShort("创建成功");
        }
    }

    @BusUtils.Bus(tag = "TAG_SELECT_APP")
    public void onSelectApp(AppInfo app) {
        // Replaces any earlier choice; the button image and name label are updated to match.
        selectedApp = app;
        viewBinding.ivSelectApp.setImageDrawable(app.getIcon());
        viewBinding.tvAppName.setText(app.getName());
        LogUtils.i("onSelectApp", app.toString());

    }

    public final void openShortcutSettingsDialog(@StringRes int strResId) {
        new AlertDialog.Builder(this)
                .setTitle("快捷方式未开启")
                .setMessage(strResId)
                .setNeutralButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtils.launchAppDetailsSettings();
                    }
                }).create().show();

    }

    /*
     * 仅在广告已加载且页面处于前台时展示插屏广告
     */
    public final void showInterstitialIfReady() {
        // Returns early while the activity is finishing, so a late load callback never shows the
        // ad on a closing screen.
        if (isFinishing()) {
            return;
        }

        if (adLoaded && resumed) {
            // Cleared once shown, so later resumes do not show it again.
            adLoaded = false;
            getAdHelper().showInterstitial("ad_interstitial_homepage");
            LogUtils.i("mainactivity", "展示插屏广告");
        }
    }

    public final void loadInterstitialAd() {
        getAdHelper().loadInterstitial("ad_interstitial_homepage", new InterstitialLoadListener() {
            @Override
            public void onLoaded(boolean success) {
                LogUtils.i("mainactivity", "广告加载完成");

                // Set from the result before the check, so a load that finishes while the
                // activity is in the foreground shows the ad at once, and a failed one never.
                adLoaded = success;
                showInterstitialIfReady();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the exit ad is shown, the close listener finishes the back action after the ad is
        // dismissed; when it is not shown, intercept is false and the back action runs right away.
        boolean intercept = getAdHelper().showInterstitialIfLoaded("ad_interstitial_exit_app", new InterstitialCloseListener() {
            @Override
            public void onClosed(boolean shown) {
                MainActivity.super.onBackPressed();
            }
        });
        if (!intercept) {
            super.onBackPressed();
        }
    }

    @BusUtils.Bus(tag = "TAG_SELECT_ICON")
    public void onSelectIcon(AppInfo appInfo) {
        LogUtils.i("onSelectIcon", appInfo.toString());

        // Stored before the drawable is resolved, so a later setIcon on selectedIcon also updates
        // this reference.
        selectedIcon = appInfo;
        Drawable icon = appInfo.getIcon();
        // Only a null drawable with a non-empty iconId is resolved from resources; if both are
        // missing, the image view is cleared and createShortcut later rejects the icon.
        if (icon == null) {
            if (!TextUtils.isEmpty(appInfo.getIconId())) {
                int mipmapId = Integer.parseInt(appInfo.getIconId());
                icon = AppCompatResources.getDrawable(this, mipmapId);
                // Writing the resolved drawable back is what lets createShortcut's non-null icon
                // check pass for built-in icons.
                selectedIcon.setIcon(icon);
            }
        }
        viewBinding.ivSelectIcon.setImageDrawable(icon);
    }

    /**
     * Logs what it receives and nothing more: the widget id (INVALID_APPWIDGET_ID when the extra
     * is absent) and the intent's data string, which may be null.
     */
    public static class ShortcutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                int mAppWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                LogUtils.i("Shortcut", "ShortcutReceiver: mAppWidgetId:" + mAppWidgetId);
            }
            String dataString = intent.getDataString();
            LogUtils.i("Shortcut", "ShortcutReceiver:" + dataString);
        }
    }

    /**
     * 上报是否修改了名称
     *
     * @param appName app名称
     */
    public final void reportNameChange(String appName) {
        Map<String, Object> params = new HashMap<>();
        // Both null and empty names count as unchanged, because TextUtils.isEmpty is true for
        // either.
        if (TextUtils.isEmpty(appName)) {
            params.put("isChangeName", "未改名称");
        } else {
            params.put("isChangeName", "已改名称");
        }
        logEventWithParams("um_event_change_name", params);
    }
}
