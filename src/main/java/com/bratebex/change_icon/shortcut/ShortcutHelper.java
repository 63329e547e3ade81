/*
 * Reports each pin request through ShortcutCallback as an in-place update of an already pinned
 * shortcut, a permission refusal, or the outcome of asking the launcher. A confirmed pin arrives
 * later as a broadcast to one receiver kept on the application context, which passes label and id
 * to the listener set at that moment.
 */
package com.bratebex.change_icon.shortcut;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import com.bratebex.change_icon.R;

import java.util.Collections;

/**
 * Pins a shortcut, or updates the pinned one with the same id. When the launcher confirms a new
 * pin, the registered OnAsyncCreateListener hears of it.
 */
public class ShortcutHelper {

    /**
     * Hears of a pin only after the launcher confirms it, which can be long after
     * requestPinShortcut has returned.
     */
    public interface OnAsyncCreateListener {
        void onShortcutAsyncCreated(String label, String id);
    }

    private static final String ACTION_CREATED = "com.bratebex.change_icon.action.SHORTCUT_CREATED";
    private static final ShortcutHelper INSTANCE = new ShortcutHelper();

    private OnAsyncCreateListener listener;
    /**
     * The application context the receiver is registered on; null until the first pin request.
     */
    private Context receiverContext;

    public static ShortcutHelper getInstance() {
        return INSTANCE;
    }

    public void setAsyncCreateListener(OnAsyncCreateListener listener) {
        this.listener = listener;
    }

    /**
     * @param updateIfExist   update a pinned shortcut with the same id instead of pinning another
     * @param checkPermission refuse at once when the launcher's install-shortcut permission is not
     *                        granted
     */
    public void requestPinShortcut(Context context, ShortcutInfoCompat shortcut, boolean updateIfExist,
                                   boolean checkPermission, ShortcutCallback callback) {
        // The update path comes first and skips the permission check; with updateIfExist false, a
        // second pin with the same id is requested anyway.
        if (updateIfExist && isPinned(context, shortcut.getId())) {
            callback.onUpdateAction(ShortcutManagerCompat.updateShortcuts(context, Collections.singletonList(shortcut)));
            return;
        }
        if (checkPermission && ContextCompat.checkSelfPermission(context,
                "com.android.launcher.permission.INSTALL_SHORTCUT") != PackageManager.PERMISSION_GRANTED) {
            callback.onNoPermission(R.string.shortcut_perimission_tip);
            return;
        }
        boolean success;
        try {
            success = ShortcutCore.requestPinShortcut(context, shortcut, createdSender(context, shortcut));
        } catch (SecurityException e) {
            // A SecurityException from the pin request is reported the same way as a denied
            // permission.
            callback.onNoPermission(R.string.shortcut_perimission_tip);
            return;
        }
        // The reason is 0 on success and the failure string otherwise.
        callback.onCreateAction(success, success ? 0 : R.string.create_shortcut_fail);
    }

    private boolean isPinned(Context context, String id) {
        for (ShortcutInfoCompat pinned : ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED)) {
            if (pinned.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** The launcher fires this sender once the user has confirmed the pin. */
    private IntentSender createdSender(Context context, ShortcutInfoCompat shortcut) {
        Context app = context.getApplicationContext();
        // Compared by identity, so the receiver is registered again only if a different
        // application context comes in.
        if (receiverContext != app) {
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (listener != null) {
                        listener.onShortcutAsyncCreated(intent.getStringExtra("label"), intent.getStringExtra("id"));
                    }
                }
            }, new IntentFilter(ACTION_CREATED));
            receiverContext = app;
        }
        Intent created = new Intent(ACTION_CREATED).setPackage(app.getPackageName())
                .putExtra("label", shortcut.getShortLabel().toString())
                .putExtra("id", shortcut.getId());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every shortcut and
        // replaces its extras with this shortcut's label and id; setPackage keeps the broadcast
        // inside this app.
        return PendingIntent.getBroadcast(app, 0, created, PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender();
    }
}
