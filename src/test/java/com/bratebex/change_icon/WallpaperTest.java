/*
 * Tests the wallpaper detail screen on a local 8 by 8 red PNG passed through the WP_URL extra, and
 * the equality and item type of WallPaperRes. Before each test Screens.startAgreed clears the
 * recorded ad requests, so counts of AdProviderImpl.requests cover only that test, and
 * MediaProvider is registered so saving a wallpaper lands in its table. The tests read the
 * activity's fields directly, such as loadingDialog, binding, downloadTask, collectFlags and
 * wallpaperUri, and use Screens.waitFor where loading and downloading finish on other threads and
 * post back to the main looper. Glide is torn down after each test.
 */
package com.bratebex.change_icon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.providers.media.MediaProvider;
import com.appbase.lib.ad.AdData;
import com.bratebex.change_icon.wallpaper.datemodel.WallPaperRes;
import com.bratebex.change_icon.wallpaper.ui.WallPaperDetailActivity;
import com.bumptech.glide.Glide;
import com.draveto.module.ads.impl.AdProviderImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

/** Jobs 15 and 17: the wallpaper detail screen on a local PNG, and the wallpaper model. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File png;

    @Before
    public void setUp() throws Exception {
        Screens.startAgreed();
        // Registers the provider under the authority "media", which MediaStore uris use, so
        // inserts and openInputStream on them reach it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        png = tmp.newFile("wp_01.png");
        // A single solid colour means any pixel of the shown image can be checked against red.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @After
    public void tearDown() {
        // Glide keeps a singleton; tearing it down stops one test's loads and caches from reaching
        // the next.
        Glide.tearDown();
    }

    private static WallPaperRes wp(String original) {
        WallPaperRes res = new WallPaperRes();
        res.setOriginal_resource(original);
        return res;
    }

    /**
     * Returns the controller without running the lifecycle, so a test can stop after create or go
     * on with setup.
     */
    private static ActivityController<WallPaperDetailActivity> build(String original) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallPaperDetailActivity.class)
                .putExtra("WP_URL", wp(original));
        return Robolectric.buildActivity(WallPaperDetailActivity.class, intent);
    }

    private static WallPaperDetailActivity open(String original) {
        return build(original).setup().get();
    }

    /**
     * Tells which resource a drawable came from, to compare shown icons with R.drawable ids.
     */
    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void showsImageWhileLoadingDialogWaits() throws Exception {
        // Only create runs here, so the loading dialog can be seen showing before the image load
        // starts.
        ActivityController<WallPaperDetailActivity> controller = build(png.getPath()).create();
        WallPaperDetailActivity activity = controller.get();
        assertTrue(activity.loadingDialog.isShowing());
        assertEquals("加载中...", activity.loadingBinding.tvMessage.getText().toString());
        controller.start().postCreate(null).resume().visible();
        // waitFor gives up after 500 rounds of 10 ms, about five seconds.
        Screens.waitFor(() -> !activity.loadingDialog.isShowing());
        Screens.waitFor(() -> activity.binding.ivWallPaper.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) activity.binding.ivWallPaper.getDrawable()).getBitmap();
        // The centre pixel being red shows the PNG itself was shown, not a placeholder.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertEquals(ImageView.ScaleType.FIT_CENTER, activity.binding.ivWallPaper.getScaleType());
    }

    @Test
    public void missingFileHidesLoadingShowsErrorAndFailsDownload() throws Exception {
        // A path in the temporary folder that was never created, so loading fails.
        WallPaperDetailActivity activity = open(new File(tmp.getRoot(), "none.png").getPath());
        Screens.waitFor(() -> !activity.loadingDialog.isShowing());
        Screens.waitFor(() -> resId(activity.binding.ivWallPaper.getDrawable()) == R.drawable.img_err);
        Screens.tap(activity.binding.btnSetWp);
        // downloadTask turns null once the failed download has finished, so the checks below see
        // its end state.
        Screens.waitFor(() -> activity.downloadTask == null);
        assertFalse(activity.loadingDialog.isShowing());
        assertEquals("下载失败", Screens.toastText());
        assertEquals("下载", activity.binding.btnSetWp.getText().toString());
    }

    @Test
    public void collectThenUncollect() throws Exception {
        WallPaperDetailActivity first = open(png.getPath());
        // Index 1 of getCompoundDrawables is the top drawable, in left, top, right, bottom order.
        assertEquals(R.drawable.collect, resId(first.binding.tvCollect.getCompoundDrawables()[1]));
        Screens.tap(first.binding.tvCollect);
        assertEquals("收藏成功", Screens.toastText());
        assertEquals(R.drawable.collected, resId(first.binding.tvCollect.getCompoundDrawables()[1]));
        // 8 | 2 is 10, and 8 | 4 below is 12: bit 8 is set in both states, bit 2 after collecting
        // and bit 4 after uncollecting.
        assertEquals(8 | 2, first.collectFlags); // back posts TAG_COLLECTIONS_HASCHANGE
        Screens.tap(first.binding.tvBack);
        assertTrue(first.isFinishing());

        // Opening the same file again shows it collected, so the collection outlives the first
        // activity.
        WallPaperDetailActivity second = open(png.getPath());
        assertEquals(R.drawable.collected, resId(second.binding.tvCollect.getCompoundDrawables()[1]));
        Screens.tap(second.binding.tvCollect);
        assertEquals(R.drawable.collect, resId(second.binding.tvCollect.getCompoundDrawables()[1]));
        assertEquals(8 | 4, second.collectFlags); // back posts TAG_REMOVE_COLLECTIONS
        Screens.tap(second.binding.tvBack);
        assertTrue(second.isFinishing());

        // After uncollecting, a fresh open shows it uncollected, so the removal was kept too.
        WallPaperDetailActivity third = open(png.getPath());
        assertEquals(R.drawable.collect, resId(third.binding.tvCollect.getCompoundDrawables()[1]));
    }

    @Test
    public void downloadAfterRewardThenSetThroughChooser() throws Exception {
        WallPaperDetailActivity activity = open(png.getPath());
        assertEquals("下载", activity.binding.btnSetWp.getText().toString());
        Screens.tap(activity.binding.btnSetWp);
        // The reward ad is requested first; the ad module in these tests grants the reward at
        // once, which starts the download.
        assertTrue(AdProviderImpl.requests.contains("reward ad_reward_settings"));
        // The label becomes 设为 when the download is done; the extra idle runs what was posted
        // after that, such as the success toast.
        Screens.waitFor(() -> "设为".equals(activity.binding.btnSetWp.getText().toString()));
        Screens.idle();
        assertEquals("下载成功", Screens.toastText());
        assertFalse(activity.loadingDialog.isShowing());
        // Reads the saved copy back through the provider, so equal bytes show the PNG was copied
        // unchanged.
        try (InputStream saved = activity.getContentResolver().openInputStream(activity.wallpaperUri)) {
            assertArrayEquals(Files.readAllBytes(png.toPath()), saved.readAllBytes());
        }

        Screens.tap(activity.binding.btnSetWp);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("android.intent.action.ATTACH_DATA", attach.getAction());
        assertEquals(activity.wallpaperUri, attach.getData());
        // Only one reward request in all: the second tap sets the wallpaper without another ad.
        assertEquals(1, AdProviderImpl.requests.stream().filter(r -> r.startsWith("reward")).count());
    }

    @Test
    public void emptyResourceDoesNothing() {
        // With an empty resource a tap requests no reward and starts no download.
        WallPaperDetailActivity activity = open("");
        Screens.tap(activity.binding.btnSetWp);
        assertTrue(AdProviderImpl.requests.stream().noneMatch(r -> r.startsWith("reward")));
        assertEquals(null, activity.downloadTask);
    }

    @Test
    public void modelsCompareByOriginalAndTypeByAd() {
        WallPaperRes a = wp("a");
        a.setThumb_resource("t1");
        WallPaperRes sameOriginal = wp("a");
        sameOriginal.setThumb_resource("t2");
        WallPaperRes sameThumb = wp("b");
        sameThumb.setThumb_resource("t1");
        // Equality goes by the original resource alone: same original with other thumbs is equal,
        // same thumb with other originals is not.
        assertEquals(a, sameOriginal);
        assertNotEquals(a, sameThumb);
        assertEquals(WallPaperRes.TYPE_DATA, a.getItemType());
        // A model built from AdData reports the ad item type, one built empty the data type.
        assertEquals(WallPaperRes.TYPE_AD, new WallPaperRes(new AdData()).getItemType());
    }
}
