/*
 * End-to-end Robolectric tests of the main screen. The shadow package manager gets three
 * launchable apps, one app named Skin with no launcher entry, and an app-details settings page.
 * The tests pick the target app in AppListActivity and an icon from the built-in grid, another app
 * or a photo, then pin the shortcut. Helpers chain these steps and check the intent that opened
 * each next screen. The Launcher shadow lets a test make the pin request succeed, fail or throw.
 */
package com.bratebex.change_icon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.*;
import android.content.pm.*;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bratebex.change_icon.datamodel.AppInfo;
import com.bratebex.change_icon.main.MainActivity;
import com.bratebex.change_icon.ui.AppListActivity;
import com.bratebex.change_icon.ui.IconListActivity;
import com.luck.picture.lib.PictureSelectorWeChatStyleActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** A launcher whose answer to a pin request is true, false or a throw. */
    @Implements(ShortcutManager.class)
    public static class Launcher extends ShadowShortcutManager {
        /**
         * This field is static so a test can change it between requests. false returns false
         * without calling the normal shadow, true hands the request to it, and a RuntimeException
         * is thrown from the request.
         */
        static Object answer = true;

        @Implementation
        protected boolean requestPinShortcut(ShortcutInfo shortcut, IntentSender sender) {
            if (answer instanceof RuntimeException) throw (RuntimeException) answer;
            return (Boolean) answer && super.requestPinShortcut(shortcut, sender);
        }
    }

    private ShadowPackageManager pm;

    @Before
    public void setUp() throws Exception {
        Screens.startAgreed();
        pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Skin has no launcher entry, so it can only be an icon source and never appears in the
        // target app list, as searchFiltersByNameAndEmptyRestores checks.
        for (String name : new String[]{"Notes", "Maps", "Mail", "Skin"}) install(name, !name.equals("Skin"));
        // utilcode opens the details page only if it resolves.
        register(new ComponentName("com.android.settings", "com.android.settings.AppDetails"),
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Intent.CATEGORY_DEFAULT, "package");
    }

    private void install(String label, boolean launcher) {
        PackageInfo info = new PackageInfo();
        String pkg = info.packageName = "com.example." + label.toLowerCase();
        ApplicationInfo app = info.applicationInfo = new ApplicationInfo();
        app.packageName = pkg;
        app.nonLocalizedLabel = label;
        app.icon = android.R.drawable.sym_def_app_icon;
        pm.installPackage(info);
        if (launcher) {
            register(new ComponentName(pkg, pkg + ".Main"), Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        }
    }

    private void register(ComponentName activity, String action, String category, String scheme) {
        pm.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        // Only the settings filter needs a data scheme: the details intent carries a package: URI,
        // and a filter without that scheme would not match it.
        if (scheme != null) filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(activity, filter);
    }

    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent started() {
        // Takes the oldest started intent not read yet, so helpers have to read intents in the
        // order the screens were started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private AppListActivity appList(int action) throws InterruptedException {
        Intent intent = started();
        assertEquals(AppListActivity.class.getName(), intent.getComponent().getClassName());
        // The action extra tells AppListActivity what is being picked; these tests use 0 for the
        // target app and 1 for an icon from another app.
        assertEquals(action, intent.getIntExtra("APPLISTACTIVITY_ACTION", -1));
        AppListActivity list = Robolectric.buildActivity(AppListActivity.class, intent).setup().get();
        // The list fills while the refresh indicator is running, so the data is only read after
        // refreshing stops.
        Screens.waitFor(() -> !list.binding.refreshLayout.isRefreshing());
        return list;
    }

    private Set<String> names(AppListActivity list) {
        return list.adapter.getData().stream().map(AppInfo::getName).collect(Collectors.toSet());
    }

    private void pick(AppListActivity list, String name) {
        // Finds the row by its label; a name that is not in the data runs past the end of the list
        // and throws, which fails the test.
        int i = 0;
        while (!list.adapter.getData().get(i).getName().equals(name)) i++;
        // Tapping a row has to hand the choice back and finish the list screen.
        Screens.tap(list.binding.recyclerView.findViewHolderForAdapterPosition(i).itemView);
        assertTrue(list.isFinishing());
    }

    private void iconSheet(MainActivity main, int row) {
        Screens.tap(main.viewBinding.ivSelectIcon);
        Dialog sheet = ShadowDialog.getLatestDialog();
        Screens.tap(sheet.findViewById(row));
        // The bottom sheet must be closed once a row has been chosen.
        assertFalse(sheet.isShowing());
    }

    private void pickApp(MainActivity main, String name) throws InterruptedException {
        Screens.tap(main.viewBinding.ivSelectApp);
        pick(appList(0), name);
    }

    private void pickIcon(MainActivity main) throws InterruptedException {
        iconSheet(main, R.id.tv_from_other_app);
        // Skin, the app without a launcher entry, is the icon source in every test.
        pick(appList(1), "Skin");
    }

    private String create(MainActivity main, String name) {
        main.viewBinding.etName.setText(name);
        Screens.tap(main.viewBinding.btnDo);
        // Returns the latest toast, so callers can check which message the create button produced.
        return Screens.toastText();
    }

    private void assertSettingsOpened() {
        Intent settings = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The details page has to be opened for this app's own package.
        assertEquals("package:com.bratebex.change_icon", settings.getDataString());
    }

    @Test
    public void pickTargetAppShowsItsNameAndIcon() throws Exception {
        MainActivity main = main();
        pickApp(main, "Notes");
        assertEquals("Notes", main.viewBinding.tvAppName.getText().toString());
        assertEquals("com.example.notes", main.selectedApp.getPackageName());
        assertNotNull(main.viewBinding.ivSelectApp.getDrawable());
    }

    @Test
    public void searchFiltersByNameAndEmptyRestores() throws Exception {
        MainActivity main = main();
        Screens.tap(main.viewBinding.ivSelectApp);
        AppListActivity list = appList(0);
        int all = list.adapter.getData().size();
        assertTrue(names(list).containsAll(Set.of("Notes", "Maps", "Mail")));
        assertFalse(names(list).contains("Skin"));

        list.binding.searchInput.setText("Mail");
        Screens.idle();
        // Typing does not filter at once: just after setText the list is still full, and the
        // Mail-only result appears only after 150 ms of main-looper time.
        assertEquals(all, list.adapter.getData().size());
        ShadowLooper.idleMainLooper(150);
        Screens.waitFor(() -> names(list).equals(Set.of("Mail")));

        // A shorter query widens the result again: it searches all apps, not the last result.
        list.binding.searchInput.setText("Ma");
        // The keyboard's search action runs the query without waiting for that typing delay.
        list.binding.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.waitFor(() -> names(list).equals(Set.of("Maps", "Mail")));

        list.binding.searchInput.setText(" Notes "); // typing filters untrimmed, the button trims
        ShadowLooper.idleMainLooper(150);
        Screens.tap(list.binding.searchButton);
        Screens.waitFor(() -> names(list).equals(Set.of("Notes")));

        // Clearing the query brings back the full list after the same delay.
        list.binding.searchInput.setText("");
        ShadowLooper.idleMainLooper(150);
        assertEquals(all, list.adapter.getData().size());
    }

    @Test
    public void builtInIconFromTheGrid() {
        MainActivity main = main();
        iconSheet(main, R.id.tv_from_builtin);
        IconListActivity icons = Robolectric.buildActivity(IconListActivity.class, started()).setup().get();
        // The grid is expected to show 60 built-in icons in 4 columns.
        assertEquals(60, icons.adapter.getItemCount());
        assertEquals(4, ((GridLayoutManager) icons.binding.recyclerView.getLayoutManager()).getSpanCount());
        Screens.tap(icons.binding.recyclerView.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(icons.isFinishing());
        // assertSame checks that the preview shows the same drawable object that is stored as the
        // selected icon.
        assertSame(main.selectedIcon.getIcon(), main.viewBinding.ivSelectIcon.getDrawable());
        assertNotNull(main.selectedIcon.getIcon());
    }

    @Test
    public void iconFromAnotherInstalledApp() throws Exception {
        MainActivity main = main();
        pickIcon(main);
        assertEquals("com.example.skin", main.selectedIcon.getPackageName());
        assertNotNull(main.selectedIcon.getIcon());
        // Picking an icon must leave the target app unset.
        assertNull(main.selectedApp);
    }

    @Test
    public void iconFromAPhoto() throws Exception {
        MainActivity main = main();
        iconSheet(main, R.id.tv_from_pictures);
        assertEquals(PictureSelectorWeChatStyleActivity.class.getName(), started().getComponent().getClassName());
        File png = File.createTempFile("icon", ".png");
        png.deleteOnExit();
        // A real 48x48 PNG is written so that the path handed to the app points at an image that
        // can be decoded.
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(png.getAbsolutePath());
        // The result is sent by calling the library's static result listener directly with one
        // LocalMedia, in place of coming back from the picker screen.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        Screens.waitFor(() -> main.selectedIcon != null);
        assertNotNull(main.selectedIcon.getIcon());
    }

    @Test
    public void createPinsWithTheAppNameThenUpdates() throws Exception {
        MainActivity main = main();
        pickApp(main, "Notes");
        pickIcon(main);
        // A blank name made of two spaces makes the shortcut use the app's label. The shortcut id
        // is the target package, so a second create for the same app updates that shortcut and the
        // count stays at one.
        assertEquals("创建成功", create(main, "  "));
        ShortcutManager shortcuts = main.getSystemService(ShortcutManager.class);
        ShortcutInfo pinned = shortcuts.getPinnedShortcuts().get(0);
        assertEquals("com.example.notes", pinned.getId());
        assertEquals("Notes", pinned.getShortLabel().toString());
        // The shortcut's intent has to point at the launcher activity registered for the app.
        assertEquals("com.example.notes.Main", pinned.getIntent().getComponent().getClassName());

        assertEquals("更新成功", create(main, "My notes"));
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
    }

    @Test
    public void createRefusesWithoutAppIconEntryOrPinSupport() throws Exception {
        MainActivity main = main();
        // Each missing precondition gives its own toast, checked in this order: no app, no icon,
        // an app whose launcher activity was removed after it was picked, and no pin support.
        assertEquals("请选择APP", create(main, ""));
        pickApp(main, "Maps");
        assertEquals("请选择图标", create(main, ""));
        pickIcon(main);
        pm.removeActivity(new ComponentName("com.example.maps", "com.example.maps.Main"));
        assertEquals("查询该APP 入口失败！", create(main, ""));

        ShortcutManager shortcuts = main.getSystemService(ShortcutManager.class);
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(false);
        assertEquals("系统不支持创建快捷方式", create(main, ""));
        // None of the refused attempts may leave a pinned shortcut behind.
        assertTrue(shortcuts.getPinnedShortcuts().isEmpty());
    }

    @Test
    @Config(shadows = Launcher.class)
    public void launcherRefusalOffersTheSettingsPage() throws Exception {
        MainActivity main = main();
        pickApp(main, "Notes");
        pickIcon(main);
        // false makes the launcher refuse the request, and a SecurityException simulates a missing
        // permission. Each must open a dialog with its own message, and the dialog's positive
        // button must open the settings page.
        Launcher.answer = false;
        assertRefusalDialog(main, R.string.create_shortcut_fail);
        Launcher.answer = new SecurityException("no permission");
        assertRefusalDialog(main, R.string.shortcut_perimission_tip);
    }

    private void assertRefusalDialog(MainActivity main, int message) {
        // The toast from this attempt is ignored; only the dialog is checked.
        create(main, "");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        Screens.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertSettingsOpened();
    }

    @Test
    public void setPermissionOpensThisAppsSettings() {
        Screens.tap(main().viewBinding.tvSetPermission);
        assertSettingsOpened();
    }
}
