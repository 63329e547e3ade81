/*
 * Checks the launch consent on IndexActivity. A first start shows an appcompat dialog and
 * AppConfig reports consent not yet allowed; agreeing stores consent, starts MainActivity and
 * finishes, and a later start in the same test goes straight on to MainActivity. Disagreeing
 * finishes the screen, starts nothing and leaves consent unset.
 */
package com.bratebex.change_icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bratebex.change_icon.main.MainActivity;
import com.draveto.module.smartapp.app.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Idling after setup lets the consent dialog, posted during the start, appear before a test
     * looks for it.
     */
    private ActivityController<IndexActivity> start() {
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void firstStartAsksConsentThenLaterStartsSkipIt() {
        IndexActivity index = start().get();
        assertEquals("换图标", ((TextView) index.findViewById(R.id.tv_app_name)).getText().toString());
        // getLatestDialog returns the last dialog made; the cast fails if the consent dialog is
        // not the appcompat kind.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(AppConfig.isInitAllowed(index));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the recorded intent, so each started activity can be read
        // only once.
        Intent next = shadowOf(index).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(index.isFinishing());
        assertTrue(AppConfig.isInitAllowed(index));

        // Consent stored by the first start is still there, so this second start moves on to
        // MainActivity and finishes by itself.
        IndexActivity again = start().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void disagreeClosesWithoutStoringConsent() {
        IndexActivity index = start().get();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(index.isFinishing());
        // Null means no activity at all was started after disagreeing.
        assertNull(shadowOf(index).getNextStartedActivity());
        assertFalse(AppConfig.isInitAllowed(index));
    }
}
