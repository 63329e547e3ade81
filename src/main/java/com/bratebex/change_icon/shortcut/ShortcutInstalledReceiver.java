/*
 * On any broadcast it receives, fires the IntentSender held in the public intentSender field,
 * which must be set first; a SendIntentException is caught and dropped.
 */
package com.bratebex.change_icon.shortcut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;

public final class ShortcutInstalledReceiver extends BroadcastReceiver {
    public IntentSender intentSender;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            this.intentSender.sendIntent(context, 0, null, null, null);
        } catch (IntentSender.SendIntentException ignored) {
        }
    }
}
