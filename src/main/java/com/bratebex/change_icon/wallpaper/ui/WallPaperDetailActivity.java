/*
 * Shows one wallpaper passed in the intent, lets the user collect or uncollect it, and downloads
 * it to the shared image store or hands an already stored copy to a wallpaper-setting app.
 * refreshSetButton derives fileName from the URL and looks it up through ImageStoreHelper; the
 * resulting wallpaperUri decides whether the main button downloads or sets. A download runs after
 * a rewarded ad: startDownload schedules saveToGallery on the IO pool, which fetches the file
 * through Glide, copies it into Pictures or a MediaStore entry, and reports back on the main
 * thread to refresh the button. Applying a stored wallpaper loads an interstitial that onResume
 * shows after the user returns. collectFlags records the last collect toggle so onBackPressed can
 * post the matching bus event.
 */
package com.bratebex.change_icon.wallpaper.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bratebex.change_icon.databinding.ActivityWallPaperDetailBinding;
import com.bratebex.change_icon.databinding.DialogLoadingBinding;
import com.bratebex.change_icon.utils.ViewUtils;
import com.iconapp.core.helper.ImageStoreHelper;
import com.iconapp.core.helper.MainThreadExecutor;
import com.iconapp.core.helper.viewmodel.CollectViewModel;
import com.draveto.module.smartapp.app.QXActivity;
import com.draveto.module.smartapp.base.BaseActivity;
import com.bratebex.change_icon.R;
import com.bratebex.change_icon.datamodel.MyCallBack;
import com.bratebex.change_icon.wallpaper.datemodel.WallPaperRes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.concurrent.ExecutionException;

public class WallPaperDetailActivity extends QXActivity implements View.OnClickListener {
    public ActivityWallPaperDetailBinding binding;
    public DialogLoadingBinding loadingBinding;
    public CollectViewModel viewModel;
    public WallPaperRes wallPaper;
    public Dialog loadingDialog;
    public Runnable downloadTask;
    /**
     * Set by onStop and cleared at the end of every onResume, so onResume can tell a return from a
     * stopped state from any other resume.
     */
    public boolean wasStopped;
    /**
     * Set when a stored wallpaper is applied; a later onResume after a stop clears it and shows
     * the interstitial, and trySetWallpaper loads one only while it is false.
     */
    public boolean interstitialShown;
    /**
     * The last URL path segment, or the MD5 of the URL; used both to look up the stored image and
     * to name the saved file, so a lookup after a save finds the same file.
     */
    public String fileName;
    /**
     * The last collect result of this visit. START (8) is only a marker; each toggle sets TRUE (2)
     * or FALSE (4) and clears the other.
     */
    public int collectFlags = FLAG_COLLECT_START;
    private static final int FLAG_COLLECT_START = 1 << 3;
    private static final int FLAG_COLLECT_RESULT_TRUE = 1 << 1;
    private static final int FLAG_COLLECT_RESULT_FALSE = 1 << 2;

    /**
     * Null means no stored image with fileName was found, so the button downloads; non-null means
     * it sets the wallpaper directly.
     */
    public Uri wallpaperUri;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initView, which touches its views.
        binding = ActivityWallPaperDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Created before initView because initView calls checkCollected on it.
        viewModel = new ViewModelProvider(this).get(CollectViewModel.class);
        initView();
    }

    public final void initView() {
        showLoading("加载中...");
        // The extra stored under "WP_URL" is cast to WallPaperRes, not read as a URL string.
        Serializable wallPaperModel = getIntent().getSerializableExtra("WP_URL");
        if (wallPaperModel != null) {
            this.wallPaper = (WallPaperRes) wallPaperModel;
        }

        // Runs before the image load so the button label reflects whether a stored copy already
        // exists.
        refreshSetButton();

        // Both listener callbacks dismiss the loading dialog shown above; returning false lets
        // Glide still place the image or the error drawable into the view.
        Glide.with(this)
                .load(wallPaper.getOriginal_resource())
                .error(R.drawable.img_err)
                .placeholder(R.drawable.img_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        hideLoadingDialog(WallPaperDetailActivity.this);
                        // The scale type changes only on success, so the placeholder and error
                        // drawables keep the layout's scale type.
                        binding.ivWallPaper.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        hideLoadingDialog(WallPaperDetailActivity.this);
                        return false;
                    }
                }).into(binding.ivWallPaper);

        binding.btnSetWp.setOnClickListener(this);
        binding.tvCollect.setOnClickListener(this);
        binding.tvBack.setOnClickListener(this);

        // Only the icon is updated here; collectFlags is left at START, so merely opening the
        // screen posts nothing on back.
        viewModel.checkCollected(wallPaper, new MyCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                updateCollectIcon(data);
            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Debounces rapid taps for all three buttons at once.
        if (ViewUtils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.btn_set_wp:
                trySetWallpaper();
                break;
            case R.id.tv_collect:
                // The callback receives the new collected state after the toggle.
                viewModel.toggleCollect(wallPaper, new MyCallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        updateCollectIcon(data);
                        if (data) {
                            // Clears FALSE and sets TRUE. Example: START 8 becomes 8|2 = 10; a
                            // later uncollect gives (10 & ~2) | 4 = 12.
                            collectFlags = (collectFlags & ~FLAG_COLLECT_RESULT_FALSE) | FLAG_COLLECT_RESULT_TRUE;
                            ToastUtils.make()
                                    .setBgColor(ContextCompat.getColor(WallPaperDetailActivity.this, R.color.color_F5EAE8))
                                    .setTextColor(ContextCompat.getColor(WallPaperDetailActivity.this, R.color.color_ED6949))
                                    .setDurationIsLong(false)
                                    .show("收藏成功");
                        } else {
                            collectFlags = (collectFlags & ~FLAG_COLLECT_RESULT_TRUE) | FLAG_COLLECT_RESULT_FALSE;
                        }
                    }
                });
                break;
        }
    }

    public final void trySetWallpaper() {
        if (wallPaper == null) return;
        final String url = wallPaper.getOriginal_resource();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // With no stored copy, the download starts only from the reward callback.
        if (wallpaperUri == null) {
            showRewardAd("ad_reward_settings", new BaseActivity.RewardCallback() {
                @Override
                public void onReward() {
                    startDownload(url);
                }
            });
        } else {
            // The interstitial is loaded once per apply cycle; the flag set next makes onResume
            // show it after the user comes back from the chooser.
            if (!interstitialShown) {
                getAdHelper().loadInterstitial("ad_interstitial_setting_success");
            }
            interstitialShown = true;
            applyWallpaper(wallpaperUri);
        }

    }

    public final void refreshSetButton() {
        if (wallPaper == null) return;
        String url = wallPaper.getOriginal_resource();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // For "a/b/wp_01.jpg" the name is "wp_01.jpg". A URL ending in '/', or one with no '/',
        // goes to EncryptUtils.encryptMD5ToString instead.
        int index = url.lastIndexOf('/');
        if (index != -1 && (index + 1) < url.length()) {
            fileName = url.substring(index + 1);
        } else {
            fileName = EncryptUtils.encryptMD5ToString(url);
        }
        // A non-null result means an image under this name is already in the store.
        wallpaperUri = ImageStoreHelper.findImageUri(fileName, this);

        final Drawable drawable;
        if (wallpaperUri != null) {
            drawable = getDrawable(R.drawable.set_wp);
            binding.btnSetWp.setText("设为");
        } else {
            drawable = getDrawable(R.drawable.download);
            binding.btnSetWp.setText("下载");
        }
        // setCompoundDrawables draws using the drawable's current bounds, so without setBounds the
        // icon would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        binding.btnSetWp.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * fileName is read here on the executor thread. It was set earlier by refreshSetButton. If the
     * image file cannot be obtained or copied, the callback hears onFail.
     */
    public final void saveToGallery(String url, MyCallBack<Uri> callback) {
        ThreadUtils.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                File src = null;
                try {
                    // Blocks this IO thread until Glide has the file in its disk cache; a failure
                    // or interrupt leaves src null and reaches the onFail branch below.
                    src = Glide.with(WallPaperDetailActivity.this).download(url).submit().get();
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }
                if (src == null) {
                    LogUtils.e("Glide获取图片缓存失败");
                    if (callback != null) {
                        callback.onFail("Glide获取图片缓存失败");
                    }
                    return;
                }

                Uri dstUri;

                // Below Android 10 the file is written straight into the public Pictures directory
                // and registered with a DATA path; from Android 10 on, ImageStoreHelper supplies a
                // MediaStore Uri to write through.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    File dst = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName);
                    if (!copyFile(src, dst)) {
                        if (callback != null) {
                            callback.onFail("保存图片失败");
                        }
                        return;
                    }
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, dst.getAbsolutePath());
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                    dstUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    // The inserted row's Uri is broadcast to the media scanner, then dstUri is
                    // replaced by the Uri ImageStoreHelper derives from the file path, which is
                    // what the callback receives.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(dstUri);
                    sendBroadcast(intent);
                    dstUri = ImageStoreHelper.getUriForPath(Utils.getApp(), dst.getPath());
                } else {
                    dstUri = ImageStoreHelper.createImageUri(fileName, "jpeg");
                    if (!copyFileToUri(src, dstUri)) {
                        if (callback != null) {
                            callback.onFail("保存图片失败");
                        }
                        return;
                    }
                    // Reached only after the copy into dstUri succeeded.
                    ImageStoreHelper.publishImage(dstUri);
                }

                if (callback != null) {
                    // Called on the IO thread, so callers must move UI work to the main thread
                    // themselves, as startDownload does.
                    callback.onSuccess(dstUri);
                }
            }
        });
    }

    /**
     * Copy errors are printed and not rethrown; false tells the caller that the copy failed.
     */
    public boolean copyFileToUri(File src, Uri dstUri) {
        FileInputStream fis = null;
        OutputStream fos = null;
        try {
            fis = new FileInputStream(src);
            // The content resolver opens the MediaStore entry for writing.
            fos = getContentResolver().openOutputStream(dstUri);

            byte[] buffer = new byte[1024];
            int bytesRead;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((bytesRead = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, bytesRead);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                // 关闭流时发生异常，可以忽略或进行相应的处理
            }
        }
        return true;
    }

    /**
     * Same copy loop as copyFileToUri but into a plain file; FileOutputStream truncates any
     * existing dst first.
     */
    public static boolean copyFile(File src, File dst) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(dst);

            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, bytesRead);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                // 关闭流时发生异常，可以忽略或进行相应的处理
            }
        }
        return true;
    }

    public final void updateCollectIcon(Boolean isCollect) {
        final Drawable drawable;
        if (isCollect) {
            drawable = getDrawable(R.drawable.collected);
        } else {
            drawable = getDrawable(R.drawable.collect);
        }
        // As in refreshSetButton, explicit bounds are needed for setCompoundDrawables to draw the
        // icon.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        binding.tvCollect.setCompoundDrawables(null, drawable, null, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        wasStopped = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fires only on a resume after a stop while an apply was pending, typically returning from
        // the wallpaper app; the flag is cleared first so the ad shows once.
        if (wasStopped && interstitialShown) {
            interstitialShown = false;
            getAdHelper().showInterstitial("ad_interstitial_setting_success");
        }
        wasStopped = false;
    }

    public final void showLoading(String msg) {
        // The dialog and its binding are created once and reused; later calls only change the
        // message and reshow it.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingBinding = DialogLoadingBinding.inflate(getLayoutInflater());
            loadingDialog.setContentView(loadingBinding.getRoot());
        }
        // An empty message keeps whatever text the dialog showed last.
        if (!TextUtils.isEmpty(msg)) {
            loadingBinding.tvMessage.setText(msg);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Reports the last toggle of this visit, if any. Example: one un-collect gives 8|4 and sends
     * the remove tag; un-collect then collect gives 8|2 and sends the change tag.
     */
    @Override
    public void onBackPressed() {
        if ((collectFlags & FLAG_COLLECT_RESULT_FALSE) != 0 && (collectFlags & FLAG_COLLECT_RESULT_TRUE) == 0) {
            // Posted with the resource URL so listeners can tell which item was removed.
            BusUtils.post("TAG_REMOVE_COLLECTIONS", wallPaper.getOriginal_resource());
        }
        if ((collectFlags & FLAG_COLLECT_RESULT_TRUE) != 0 && (collectFlags & FLAG_COLLECT_RESULT_FALSE) == 0) {
            BusUtils.post("TAG_COLLECTIONS_HASCHANGE");
        }
        super.onBackPressed();
    }

    /**
     * Static helper used from the anonymous listeners to reach this activity's dismissDialog.
     */
    private static void hideLoadingDialog(WallPaperDetailActivity context) {
        context.dismissDialog();
    }

    public final void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * A non-null downloadTask blocks new downloads. It is reset only on the main thread after a
     * save reports success or failure.
     */
    public final void startDownload(final String url) {
        if (downloadTask != null) return;
        showLoading("下载中...");
        LogUtils.i("download", "开始处理图片：" + System.currentTimeMillis());
        // The runnable only calls saveToGallery, which queues its own work on the IO pool, so this
        // task itself returns quickly.
        downloadTask = new Runnable() {

            @Override
            public void run() {
                saveToGallery(url, new MyCallBack<Uri>() {
                    @Override
                    public void onSuccess(Uri data) {
                        //下载完成再更新一次
                        MainThreadExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Repeats the store lookup; now wallpaperUri is non-null, so the
                                // button switches to set and the next tap skips the ad.
                                refreshSetButton();
                                ToastUtils.showShort("下载成功");
                                hideLoadingDialog(WallPaperDetailActivity.this);
                                downloadTask = null;
                            }
                        });
                    }

                    @Override
                    public void onFail(String msg) {
                        MainThreadExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShort("下载失败");
                                hideLoadingDialog(WallPaperDetailActivity.this);
                                downloadTask = null;
                            }
                        });
                    }
                });
            }
        };
        ThreadUtils.getIoPool().execute(downloadTask);
    }

    public final void applyWallpaper(final Uri uri) {
        // Posted to the main thread, where it starts the wallpaper app and closes any loading
        // dialog still showing.
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                setWallpaper(uri);
                downloadTask = null;
                LogUtils.i("download", "图片处理完成：gotoSetWallpaper");
                hideLoadingDialog(WallPaperDetailActivity.this);
            }
        });
    }

    public void setWallpaper(Uri uri) {
        //MIUI 方式
        if (RomUtils.isXiaomi()) {
            // On ROMs detected by RomUtils.isXiaomi the system theme-manager activity is tried
            // first; other devices go straight to the generic chooser.
            openMiuiThemeManager(uri);
        } else {
            openChooserForWallpaper(uri);
        }
    }

    public void openChooserForWallpaper(Uri uri) {
        // ATTACH_DATA lets the user pick any app that accepts an image; the read-permission grant
        // lets that app open the content Uri.
        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("mimeType", "image/*");
        intent.setData(uri);
        startActivity(Intent.createChooser(intent, "请选择"));
    }

    public void openMiuiThemeManager(Uri uri) {
        try {
            // The target activity is named explicitly, so startActivity throws if it is absent,
            // and the catch below falls back to the chooser.
            ComponentName componentName = new ComponentName("com.android.thememanager", "com.android.thememanager.activity.WallpaperDetailActivity");
            Intent intent = new Intent("miui.intent.action.START_WALLPAPER_DETAIL");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("mimeType", "image/*");
            intent.setComponent(componentName);
            startActivity(intent);
        } catch (Exception e) {
            openChooserForWallpaper(uri);
        }
    }
}
