/*
 * Tests ChangeIconFragment inside SmartFragmentActivity, opened by class name the way the app
 * opens it. The app and icon choices are posted through BusUtils under TAG_SELECT_APP and
 * TAG_SELECT_ICON instead of going through the picker screens. The test then checks the fragment's
 * binding and expects its button to pin a shortcut through ShortcutManager. A second test checks
 * that the photo picker opens only after storage read permission is granted.
 */
package com.bratebex.change_icon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;

import com.blankj.utilcode.util.BusUtils;
import com.bratebex.change_icon.datamodel.AppInfo;
import com.bratebex.change_icon.ui.ChangeIconFragment;
import com.draveto.module.smartapp.base.SmartFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChangeIconFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ChangeIconFragment fragment;

    @Before
    public void setUp() throws Exception {
        Screens.startAgreed();
        Intent intent = new Intent(app, SmartFragmentActivity.class)
                .putExtra("extra_fragment_class_name", ChangeIconFragment.class.getName());
        SmartFragmentActivity host = Robolectric.buildActivity(SmartFragmentActivity.class, intent).setup().get();
        // SmartFragmentActivity places the fragment in android.R.id.content, so it is looked up
        // there.
        fragment = (ChangeIconFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void pickedAppAndIconPinAShortcut() throws Exception {
        PackageManager pm = app.getPackageManager();
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.example.target";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        pkg.applicationInfo.nonLocalizedLabel = "Target";
        pkg.applicationInfo.icon = R.drawable.built_in_icon_2;
        // The fake package is given a launcher activity with a MAIN/LAUNCHER filter because
        // creating a shortcut needs a launchable entry; MainScreenTest shows the refusal when that
        // entry is missing.
        shadowOf(pm).installPackage(pkg);
        ComponentName main = new ComponentName(pkg.packageName, "com.example.target.Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, filter);

        ApplicationInfo info = pm.getApplicationInfo(pkg.packageName, 0);
        BusUtils.post("TAG_SELECT_APP", new AppInfo(pkg.packageName, info.loadLabel(pm).toString(),
                info.loadIcon(pm), "", false, info.icon + ""));
        AppInfo icon = new AppInfo();
        icon.setIconId(String.valueOf(R.drawable.built_in_icon_1));
        BusUtils.post("TAG_SELECT_ICON", icon);
        assertEquals("Target", fragment.binding.tvAppName.getText().toString());
        assertNotNull(fragment.binding.ivSelectApp.getDrawable());
        assertNotNull(fragment.binding.ivSelectIcon.getDrawable());

        Screens.tap(fragment.binding.btnDo);
        List<String> labels = new ArrayList<>();
        app.getSystemService(ShortcutManager.class).getPinnedShortcuts()
                .forEach(s -> labels.add(s.getShortLabel().toString()));
        // Exactly one pinned shortcut is expected, and its label is the target app's name.
        assertEquals(List.of("Target"), labels);
    }

    @Test
    public void galleryWaitsForStoragePermission() {
        // Without the permission the taps must not reach the picker activity; after the permission
        // is granted, the same taps must.
        assertFalse(startsGallery());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue(startsGallery());
    }

    private boolean startsGallery() {
        Screens.tap(fragment.binding.ivSelectIcon);
        Screens.tap(fragment.bottomSheetDialog.findViewById(R.id.tv_from_pictures));
        boolean gallery = false;
        // Reads every queued started intent, so a later call never sees intents left from an
        // earlier one, and reports whether any of them opened the picture selector.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            gallery |= i.getComponent().getClassName().endsWith("PictureSelectorWeChatStyleActivity");
        }
        return gallery;
    }
}
