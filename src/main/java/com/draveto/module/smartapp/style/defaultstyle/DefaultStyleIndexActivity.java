/*
 * Splash and privacy screen. A launch check and a privacy dialog, or a stored earlier agreement,
 * lead to the configured main activity. Two flags track the launch check's agreement and the
 * splash being done. tryProceed calls LaunchHelper.onReady only when both are set. onAgreed opens
 * the main activity and finishes whether or not the launch check has answered.
 */
package com.draveto.module.smartapp.style.defaultstyle;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bratebex.change_icon.R;
import com.draveto.module.ads.AdManager;
import com.draveto.module.launch.LaunchChecker;
import com.draveto.module.smartapp.app.AppConfig;
import com.draveto.module.smartapp.app.AppInfo;
import com.draveto.module.smartapp.app.LaunchHelper;
import com.draveto.module.storage.PrefUtils;

public class DefaultStyleIndexActivity extends AppCompatActivity {

    public boolean privacyAccepted = false;
    public boolean splashDone = false;

    private void onPrivacyResult(boolean agree) {
        // A false result is ignored, so the screen stays as it is.
        if (agree) {
            privacyAccepted = true;
            tryProceed();
        }
    }

    public void openMain() {
        Intent intent = new Intent(this, AppConfig.get().mainActivity);
        startActivity(intent);
    }

    public void onAgreed() {
        splashDone = true;
        tryProceed();
        openMain();
        finish();
    }

    public final void tryProceed() {
        if (privacyAccepted && splashDone) {
            LaunchHelper.onReady(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView; requesting a window feature after
        // content is added throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_style_index);
        AdManager.prepare();
    }


    @Override
    public void onStart() {
        super.onStart();
        // A new checker runs on each onStart, so the check repeats whenever the activity becomes
        // visible again.
        LaunchChecker consentManager = new LaunchChecker(this);
        consentManager.check(AppConfig.get().appId, AppConfig.get().channel,
                AppInfo.getVersionCode(getApplicationContext()), this::onPrivacyResult);

        // Default false, so a first run shows the dialog; agreeing in the dialog stores true and
        // later starts go straight to onAgreed.
        boolean agreedBefore = PrefUtils.getBoolean(getApplicationContext(),
                "first_install_versioncode", false);
        if (agreedBefore) {
            onAgreed();
        } else {
            ((TextView) findViewById(R.id.tv_app_name))
                    .setText(AppInfo.getName(getApplicationContext()));

            ((ImageView) findViewById(R.id.iv_app_icon))
                    .setImageDrawable(AppInfo.getIcon(getApplicationContext()));

            PrivacyPolicyDialog dialog = new PrivacyPolicyDialog();
            dialog.setListener(new PrivacyPolicyDialog.Listener() {
                @Override
                public void onDisagree() {
                    // Disagreeing closes the screen without opening the main activity.
                    DefaultStyleIndexActivity.this.finish();
                }

                @Override
                public void onAgree() {
                    // Stored before onAgreed so the next start skips the dialog even though this
                    // activity finishes right after.
                    PrefUtils.putBoolean(DefaultStyleIndexActivity.this.getApplicationContext(),
                            "first_install_versioncode", true);
                    DefaultStyleIndexActivity.this.onAgreed();
                }
            });
            // The tag "privacyPolicy" lets the fragment manager find the dialog again.
            dialog.show(getSupportFragmentManager(), "privacyPolicy");
        }
    }
}
