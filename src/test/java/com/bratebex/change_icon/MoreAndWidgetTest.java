/*
 * Tests the More menu, the home-screen widget, the shortcut broadcast receiver, pinning through
 * the older broadcast API and the launch-alias activity. Before each test, LogUtils output is
 * switched on and ShadowLog is cleared, so logged only searches messages from that test. Each menu
 * tap is followed through SmartFragmentActivity into WebFragment to check the URL that was loaded
 * and that the asset file exists.
 */
package com.bratebex.change_icon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.*;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.blankj.utilcode.util.LogUtils;
import com.bratebex.change_icon.appwidget.MyAppWidgetProvider;
import com.bratebex.change_icon.main.MainActivity;
import com.bratebex.change_icon.shortcut.ShortcutCore;
import com.bratebex.change_icon.ui.ActivityLaunchAlias;
import com.bratebex.change_icon.ui.MoreActivity;
import com.draveto.module.smartapp.base.SmartFragmentActivity;
import com.smartmodule.app.core.web.WebFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MoreAndWidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Screens.startAgreed();
        LogUtils.getConfig().setLogSwitch(true);
        ShadowLog.clear();
    }

    /** LogUtils.i("tag", "text") logs both as the message's contents. */
    private static boolean logged(String tag, String text) {
        // Both strings have to appear in the same log entry, so matching text under another tag
        // does not count.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(tag) && l.msg.contains(text));
    }

    @Test
    public void moreMenuOpensWebPages() throws Exception {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        int[] ids = {R.id.tv_about, R.id.tv_feedback, R.id.tv_privacy, R.id.tv_service, R.id.tv_help};
        String[] pages = {"about", "feedback", "privacy", "service", "help"};
        // The two arrays run in parallel: ids[i] is the menu row and pages[i] is its asset page
        // name.
        for (int i = 0; i < ids.length; i++) {
            Screens.tap(more.findViewById(ids[i]));
            Intent next = shadowOf(more).getNextStartedActivity();
            assertEquals(SmartFragmentActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(WebFragment.class.getName(), next.getStringExtra("extra_fragment_class_name"));
            String url = "file:///android_asset/" + pages[i] + ".html";
            // The help row is the exception: it sends the literal default, which WebFragment turns
            // into the help page, so every row still ends with an asset page loaded.
            assertEquals(i == 4 ? "default" : url, next.getStringExtra("extra_url"));
            SmartFragmentActivity host = Robolectric.buildActivity(SmartFragmentActivity.class, next).setup().get();
            WebView web = (WebView) host.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
            // Opening and closing the asset throws if the page is missing from the assets, which
            // fails the test.
            app.getAssets().open(pages[i] + ".html").close();
        }
    }

    @Test
    public void widgetTapOpensMoreAndReceiveLogs() {
        // Two widgets are created so the click handling is tested on a widget other than the first
        // one.
        int id = shadowOf(AppWidgetManager.getInstance(app))
                .createWidgets(MyAppWidgetProvider.class, R.layout.layout_appwidget_like_app_icon, 2)[1];
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id); // the second of two
        widget.findViewById(R.id.iv_icon).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), next.getComponent().getClassName());

        // onReceive is called directly with an arbitrary action and data to check that the
        // provider logs both.
        new MyAppWidgetProvider().onReceive(app, new Intent("some.ACTION").setData(android.net.Uri.parse("w://1")));
        assertTrue(logged("WidgetProvider", "onReceive:some.ACTION,data:w://1"));
    }

    @Test
    public void shortcutReceiverLogsIdAndData() {
        // The receiver has to log the widget id extra and the data URI as two separate entries.
        new MainActivity.ShortcutReceiver().onReceive(app, new Intent()
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7).setData(android.net.Uri.parse("s://x")));
        assertTrue(logged("Shortcut", "mAppWidgetId:7"));
        assertTrue(logged("Shortcut", "ShortcutReceiver:s://x"));
    }

    @Test
    public void oldApiBroadcastFiresCallback() {
        boolean[] got = {false};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                got[0] = true;
            }
        }, new IntentFilter("test.PINNED"));
        // Recent platform versions require a mutability flag on a PendingIntent, and setPackage
        // keeps the broadcast inside this app so the receiver registered above gets it.
        IntentSender sender = PendingIntent.getBroadcast(app, 0,
                new Intent("test.PINNED").setPackage(app.getPackageName()), PendingIntent.FLAG_IMMUTABLE).getIntentSender();
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(app, "id").setShortLabel("Lbl")
                .setIcon(IconCompat.createWithResource(app, R.drawable.built_in_icon_1))
                .setIntent(new Intent(Intent.ACTION_VIEW)).build();
        // The old API has to report success and send the install-shortcut broadcast; once the
        // looper has run, the sender's broadcast must reach the callback receiver.
        assertTrue(ShortcutCore.realCreateShortcutByOldApi(app, info, sender));
        Screens.idle();
        // The first recorded broadcast is expected to be the install request, with the short label
        // as its name extra.
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.getAction());
        assertEquals("Lbl", sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertTrue(got[0]);
    }

    @Test
    public void launchAliasIsTranslucentAndLogs() {
        ActivityLaunchAlias alias = Robolectric.buildActivity(ActivityLaunchAlias.class).setup().get();
        // A non-zero masked value shows that the translucent status flag is set on the window.
        assertNotEquals(0, alias.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The content view's first child is the activity's layout, and that layout's first child
        // is expected to show the app name.
        ViewGroup layout = (ViewGroup) ((ViewGroup) alias.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(alias.getString(R.string.app_name), ((TextView) layout.getChildAt(0)).getText().toString());
        assertTrue(logged("shortcut", "ActivityLaunchAlias---onCreate"));
    }
}
