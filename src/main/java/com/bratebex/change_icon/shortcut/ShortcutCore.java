/*
 * Picks the pin path by API level and returns whether the request went out; ShortcutHelper
 * supplies the IntentSender that reports a confirmed pin.
 */
package com.bratebex.change_icon.shortcut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

/**
 * Asks the launcher to pin a shortcut: through ShortcutManager from Android O, by the launcher's
 * install broadcast before it.
 */
public class ShortcutCore {

    public static boolean requestPinShortcut(Context context, ShortcutInfoCompat shortcut, IntentSender callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return realCreateShortcutByOldApi(context, shortcut, callback);
        }
        // From O the support library asks ShortcutManager, which returns false when the launcher
        // does not support pinned shortcuts.
        return ShortcutManagerCompat.requestPinShortcut(context, shortcut, callback);
    }

    /** The callback fires once the launcher has received the install broadcast. */
    public static boolean realCreateShortcutByOldApi(Context context, ShortcutInfoCompat shortcut, IntentSender callback) {
        // The broadcast carries a single launch intent, so only the last of the shortcut's intents
        // is used: with intents [a, b], tapping the shortcut starts b.
        Intent[] intents = shortcut.getIntents();
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, intents[intents.length - 1])
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcut.getShortLabel().toString());
        shortcut.getIcon().addToShortcutIntent(intent, null, context);
        ShortcutInstalledReceiver receiver = new ShortcutInstalledReceiver();
        receiver.intentSender = callback;
        // Sent ordered with the receiver last, so the sender fires after the launcher's receiver
        // has run; true is returned whatever the launcher does.
        context.sendOrderedBroadcast(intent, null, receiver, null, Activity.RESULT_OK, null, null);
        return true;
    }
}
