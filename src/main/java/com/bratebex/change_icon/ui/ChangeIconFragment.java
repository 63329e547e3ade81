/*
 * Lets the user choose a target app and an icon, then asks the launcher to pin a shortcut that
 * opens that app's launcher activity under the chosen icon and label. The chosen app and icon
 * arrive as BusUtils events tagged TAG_SELECT_APP and TAG_SELECT_ICON and are kept in selectedApp
 * and selectedIcon; the gallery path posts TAG_SELECT_ICON itself once the image is loaded.
 * createShortcut reads both fields and hands the result to the shared ShortcutHelper, which
 * reports back through the ShortcutCallback and through onShortcutAsyncCreated. The activity
 * cached in onAttach is used by every intent, dialog and picker. The bottom sheet is built once
 * and reused, and the static helpers let anonymous classes reach instance members.
 */
package com.bratebex.change_icon.ui;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.FragmentActivity;

import com.appbase.lib.ui.base.BaseFragment;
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
import com.bratebex.change_icon.R;
import com.bratebex.change_icon.databinding.ActivityMainBinding;
import com.bratebex.change_icon.databinding.DialogSelectIconBinding;
import com.bratebex.change_icon.datamodel.AppInfo;
import com.bratebex.change_icon.shortcut.ShortcutCallback;
import com.bratebex.change_icon.shortcut.ShortcutHelper;
import com.bratebex.change_icon.utils.PictureImageEngine;
import com.bratebex.change_icon.utils.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeIconFragment extends BaseFragment implements View.OnClickListener, ShortcutHelper.OnAsyncCreateListener {
    /**
     * Null until a TAG_SELECT_APP event arrives; while it is null, createShortcut stops with a
     * toast.
     */
    public AppInfo selectedApp;
    /**
     * Set from TAG_SELECT_ICON; createShortcut also needs its drawable to be non-null, which
     * onSelectIcon fills in for resource-id icons.
     */
    public AppInfo selectedIcon;
    public ShortcutHelper shortcutHelper;
    public ActivityMainBinding binding;
    /**
     * Created lazily by showIconSourceSheet and kept for reuse; null until the icon view is first
     * tapped.
     */
    public BottomSheetDialog bottomSheetDialog;
    /**
     * Cached in onAttach, which runs before onCreateView, so it is set before any listener can
     * fire.
     */
    public FragmentActivity activity;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with the fragment's own inflater and without the container; the returned root
        // is attached by the fragment manager.
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setClickListeners();
        shortcutHelper = ShortcutHelper.getInstance();
        // ShortcutHelper is a shared instance, so this fragment replaces any earlier listener;
        // results then arrive in onShortcutAsyncCreated.
        shortcutHelper.setAsyncCreateListener(this);
        // Paired with BusUtils.unregister(this) in onDestroy; keep the two calls together.
        BusUtils.register(this);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The banner goes into adContainer only once the view exists, under the placement key
        // shown.
        getAdHelper().showBanner("ad_banner_homepage", binding.adContainer);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept so that anonymous callbacks and the static helpers can reach the host without
        // calling getActivity again.
        activity = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops bus delivery to this instance so that events no longer update a binding whose
        // fragment has been destroyed.
        BusUtils.unregister(this);
    }

    //选择的APP信息回调
    @BusUtils.Bus(tag = "TAG_SELECT_APP")
    public void onSelectApp(AppInfo appInfo) {
        // Stores the app whose package name and name createShortcut uses later, and shows its icon
        // and name as a preview.
        selectedApp = appInfo;
        binding.ivSelectApp.setImageDrawable(appInfo.getIcon());
        binding.tvAppName.setText(appInfo.getName());
        LogUtils.i("onSelectApp", appInfo.toString());
    }

    //icon回调
    @BusUtils.Bus(tag = "TAG_SELECT_ICON")
    public void onSelectIcon(AppInfo appInfo) {
        LogUtils.i("onSelectIcon", appInfo.toString());
        selectedIcon = appInfo;
        Drawable iconInfo = appInfo.getIcon();
        // An event may carry only a resource id string instead of a drawable. Here it is parsed to
        // an int, resolved to a drawable and stored back, so createShortcut's getIcon() check
        // passes.
        if (iconInfo == null && !TextUtils.isEmpty(appInfo.getIconId())) {
            iconInfo = AppCompatResources.getDrawable(activity, Integer.parseInt(appInfo.getIconId()));
            selectedIcon.setIcon(iconInfo);
        }
        binding.ivSelectIcon.setImageDrawable(iconInfo);
    }


    /**
     * Routes all five main-layout views to the shared onClick.
     */
    public final void setClickListeners() {
        binding.ivMore.setOnClickListener(this);
        binding.ivSelectApp.setOnClickListener(this);
        binding.ivSelectIcon.setOnClickListener(this);
        binding.btnDo.setOnClickListener(this);
        binding.tvSetPermission.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        // Drops rapid repeat taps before any branch runs.
        if (ViewUtils.isFastClick()) {
            return;
        }
        // This one handler also serves the bottom-sheet rows, because showIconSourceSheet
        // registers this fragment as their listener. Each id matches at most one branch, so the
        // separate ifs act like a chain.
        int clickId = view.getId();
        if (clickId == R.id.iv_select_app) {
            Intent intent = new Intent(activity, AppListActivity.class);
            // The extra tells the two AppListActivity launches apart: 0 here when picking the
            // target app, 1 below when taking an icon from another app.
            intent.putExtra("APPLISTACTIVITY_ACTION", 0);
            startActivity(intent);
        }
        if (clickId == R.id.iv_select_icon) {
            showIconSourceSheet();
        }
        if (clickId == R.id.btn_do) {
            createShortcut();
        }
        if (clickId == R.id.tv_set_permission) {
            PermissionUtils.launchAppDetailsSettings();
        }
        //sheet里的点击事件
        if (clickId == R.id.tv_from_builtin) {
            logEvent("um_event_icon_from_preset");
            startActivity(new Intent(activity, IconListActivity.class));
            ViewUtils.dismissDialog(bottomSheetDialog);
        }
        if (clickId == R.id.tv_from_pictures) {
            logEvent("um_event_icon_from_photo");
            // The sheet closes before the permission request. If access is denied nothing happens;
            // if it is granted the gallery picker opens.
            ViewUtils.dismissDialog(bottomSheetDialog);
            PermissionUtils.permission("android.permission.READ_EXTERNAL_STORAGE").callback(new PermissionUtils.SimpleCallback() {
                @Override
                public void onDenied() {
                }

                @Override
                public void onGranted() {
                    launchGalleryPicker(ChangeIconFragment.this);
                }
            }).request();

        }
        if (clickId == R.id.tv_from_other_app) {
            logEvent("um_event_icon_from_other_app");
            ViewUtils.dismissDialog(bottomSheetDialog);
            Intent intent = new Intent(activity, AppListActivity.class);
            intent.putExtra("APPLISTACTIVITY_ACTION", 1);
            startActivity(intent);
        }
    }
    /**
     * Checks run in this order: an app is selected, an icon with a drawable is selected, the name
     * is resolved, pinning is supported and a launcher activity is found. The first failed check
     * shows a toast and returns, so no shortcut is requested.
     */
    public final void createShortcut() {
        if (selectedApp == null) {
            ToastUtils.showShort("请选择APP");
            return;
        }
        if (selectedIcon == null || selectedIcon.getIcon() == null) {
            ToastUtils.showShort("请选择图标");
            return;
        }
        //如果用户输入了名字，就用，如果名字为空，则使用选择的APP的名字
        String shortcutName = binding.etName.getText().toString().trim();
        // Tracked before the fallback below, so the event records whether the user typed a name or
        // left it empty.
        trackNameChange(shortcutName);
        if (TextUtils.isEmpty(shortcutName))
            shortcutName = selectedApp.getName();
        // Stops early when the current launcher cannot pin shortcuts, before any package query.
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            ToastUtils.showShort("系统不支持创建快捷方式");
            return;
        }
        String packageName = selectedApp.getPackageName();
        //查找所选APP的启动Activity
        String mainActivity = "";
        // Lists every launcher activity on the device and takes the first one whose package
        // matches. mainActivity stays empty when the app has no launcher entry.
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = activity.getPackageManager().queryIntentActivities(resolveIntent,
                PackageManager.GET_ACTIVITIES);
        for (ResolveInfo info : infos) {
            String appPackageName = info.activityInfo.applicationInfo.packageName;
            if (appPackageName.equals(packageName)) {
                mainActivity = info.activityInfo.name;
                break;
            }
        }
        if (TextUtils.isEmpty(mainActivity)) {
            ToastUtils.showShort("查询该APP 入口失败！");
            LogUtils.e("查询该APP MainActivity入口失败！");
            return;
        }
        LogUtils.i("shortcut", "跳转的mainAct:" + mainActivity);
        // The explicit component makes the shortcut open exactly the resolved launcher activity of
        // the target package.
        Intent shortcutIntent = new Intent();
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        ComponentName comp = new ComponentName(packageName, mainActivity);
        shortcutIntent.setComponent(comp);
        shortcutIntent.addCategory("android.intent.category.LAUNCHER");

        // The selected drawable is turned into a bitmap, because the icon is built with
        // createWithBitmap.
        Bitmap shortcutIcon = ImageUtils.drawable2Bitmap(selectedIcon.getIcon());
        // The target package name serves as the shortcut id, so a second shortcut for the same app
        // reuses that id.
        ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(activity, packageName)
                .setIcon(IconCompat.createWithBitmap(shortcutIcon))
                .setShortLabel(shortcutName)
                .setIntent(shortcutIntent)//快捷方式要启动的APP启动页
                .setAlwaysBadged()
                .build();

        // The callback covers three outcomes. A refusal shows the dialog with
        // create_shortcut_fail, a missing permission shows the dialog with the fixed shortcut
        // permission tip, and an update shows a toast.
        shortcutHelper.requestPinShortcut(activity, shortcutInfo, true, false, new ShortcutCallback() {
            @Override
            public void onCreateAction(boolean isAllow, int errorMsgResId) {
                if (isAllow) {
                    //系统提示是否添加，成功进入这里
                    LogUtils.i("Shortcut", "onCreateAction");
                } else {
                    showShortcutPermissionDialogOf(ChangeIconFragment.this, R.string.create_shortcut_fail);
                }
            }

            @Override
            public void onNoPermission(int permissionTipResId) {
                showShortcutPermissionDialogOf(ChangeIconFragment.this, R.string.shortcut_perimission_tip);
            }

            @Override
            public void onUpdateAction(boolean isCreateSuc) {
                ToastUtils.showShort("更新成功");
            }
        });
    }

    /**
     * Only logs: it reads the widget id from the extras (INVALID_APPWIDGET_ID if absent) and the
     * intent's data string, and changes no state.
     */
    public static class ShortcutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                int id = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                LogUtils.i("Shortcut", "ShortcutReceiver: mAppWidgetId:" + id);
            }
            LogUtils.i("Shortcut", "ShortcutReceiver:" + intent.getDataString());
        }
    }


    /**
     * The neutral button just closes the dialog; the positive button opens this app's system
     * details page, where the shortcut permission can be granted.
     */
    public final void showShortcutPermissionDialog(@StringRes int permissionTipResId) {
        new AlertDialog.Builder(activity)
                .setTitle("快捷方式未开启")
                .setMessage(permissionTipResId)
                .setNeutralButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtils.launchAppDetailsSettings();
                    }
                })
                .create()
                .show();
    }


    /**
     * icon的源选择sheet
     */
    public final void showIconSourceSheet() {
        // Built and wired only on the first call; later calls skip the inflation and just show the
        // same dialog.
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new BottomSheetDialog(activity);
            DialogSelectIconBinding bottomSheetBinding = DialogSelectIconBinding.inflate(getLayoutInflater());
            bottomSheetBinding.tvFromBuiltin.setOnClickListener(this);
            bottomSheetBinding.tvFromPictures.setOnClickListener(this);
            bottomSheetBinding.tvFromOtherApp.setOnClickListener(this);
            bottomSheetBinding.tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Goes through the static accessor, so it closes whatever dialog the field
                    // holds when the tap happens.
                    ViewUtils.dismissDialog(getBottomSheetOf(ChangeIconFragment.this));
                }
            });
            bottomSheetDialog.setContentView(bottomSheetBinding.getRoot());
        }
        ViewUtils.showDialog(bottomSheetDialog);
    }

    //启动picture_selector
    public final void openPictureSelector() {
        PictureSelector.create(activity)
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
                        // In SINGLE selection mode the first entry is the picked image.
                        LocalMedia selectedPicture = result.get(0);
                        String finalPath = null;
                        // Path preference: the cropped path when present, otherwise the compressed
                        // path if compression ran, otherwise the original path.
                        if (TextUtils.isEmpty(selectedPicture.getCutPath())) {
                            if (selectedPicture.isCompressed()) {
                                finalPath = selectedPicture.getCompressPath();
                            } else {
                                finalPath = selectedPicture.getPath();
                            }
                        } else {
                            finalPath = selectedPicture.getCutPath();
                        }
                        // The image is loaded as a Drawable and wrapped in a new AppInfo tagged
                        // with this app's package, then posted as TAG_SELECT_ICON. onSelectIcon
                        // therefore handles it like icons from the other sources.
                        Glide.with(getHostActivity(ChangeIconFragment.this)).asDrawable().load(finalPath).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                AppInfo appInfo = new AppInfo();
                                appInfo.setIcon(resource);
                                appInfo.setPackageName(getHostActivity(ChangeIconFragment.this).getPackageName());
                                BusUtils.post("TAG_SELECT_ICON", appInfo);
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    public void onShortcutAsyncCreated(String label, String id) {
        // The manufacturer is lowercased so the comparison ignores case. For the two listed makers
        // only a log line is written, whose text notes that the system shows the prompt; on any
        // other device a success toast is shown.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        if (manufacturer.equals("huawei") || manufacturer.equals("samsung")) {
            LogUtils.i("shortcut", "onAsyncCreate: label创建成功系统会提示");
        } else {
            ToastUtils.showShort("创建成功");
        }
    }

    /**
     * The label comes in already trimmed, so a whitespace-only entry also counts as unchanged; the
     * event gets one of two values under isChangeName.
     */
    public final void trackNameChange(String label) {
        Map<String, Object> map = new HashMap<>();
        if (TextUtils.isEmpty(label))
            map.put("isChangeName","未改名称");
        else map.put("isChangeName","已改名称");
        logEventWithParams("um_event_change_name", map);
    }

    /**
     * Forwards to the instance method so the permission callback can start the picker.
     */
    public static void launchGalleryPicker(ChangeIconFragment fragment) {
        fragment.openPictureSelector();
    }

    /**
     * Returns the cached activity, which is null before onAttach.
     */
    public static FragmentActivity getHostActivity(ChangeIconFragment fragment) {
        return fragment.activity;
    }

    public static BottomSheetDialog getBottomSheetOf(ChangeIconFragment fragment) {
        return fragment.bottomSheetDialog;
    }

    /**
     * Forwards to the instance dialog method so the ShortcutCallback can show it.
     */
    public static void showShortcutPermissionDialogOf(ChangeIconFragment fragment, int permissionTipResId) {
        fragment.showShortcutPermissionDialog(permissionTipResId);
    }
}
