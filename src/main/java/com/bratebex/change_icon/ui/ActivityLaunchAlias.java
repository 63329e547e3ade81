/*
 * Shows a screen with a translucent status bar, built from the activity_launchalias layout, and
 * logs its creation and destruction under the "shortcut" tag. It keeps no state and handles no
 * input.
 */
package com.bratebex.change_icon.ui;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.draveto.module.smartapp.app.QXActivity;
import com.bratebex.change_icon.R;

public class ActivityLaunchAlias extends QXActivity {
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_launchalias);
        LogUtils.i("shortcut", "ActivityLaunchAlias---onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i("shortcut", "ActivityLaunchAlias---onDestroy");
    }
}
