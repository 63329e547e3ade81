/*
 * A menu screen with five rows; each tap opens a page unless ViewUtils reports it as too quick.
 * About, feedback, privacy and service open through PageNavigator, while help starts
 * SmartFragmentActivity hosting WebFragment. A banner is shown under "ad_banner_menu".
 */
package com.bratebex.change_icon.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.draveto.module.smartapp.app.QXActivity;
import com.draveto.module.smartapp.base.SmartFragmentActivity;
import com.bratebex.change_icon.R;
import com.bratebex.change_icon.databinding.ActivityMoreBinding;
import com.bratebex.change_icon.utils.ViewUtils;
import com.smartmodule.app.core.ui.nav.PageNavigator;
import com.smartmodule.app.core.web.WebFragment;

public class MoreActivity extends QXActivity implements View.OnClickListener {
    public ActivityMoreBinding binding;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.binding = ActivityMoreBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());
        initView();
        getAdHelper().showBanner("ad_banner_menu", this.binding.adContainer);
    }

    public final void initView() {
        // All five rows share this activity as their listener; onClick tells them apart by view
        // id.
        this.binding.feedbackItem.setOnClickListener(this);
        this.binding.privacyItem.setOnClickListener(this);
        this.binding.serviceItem.setOnClickListener(this);
        this.binding.aboutItem.setOnClickListener(this);
        this.binding.helpItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Taps that ViewUtils reports as too quick are dropped before any page opens.
        if (ViewUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_about:
                PageNavigator.openAbout(this);
                return;
            case R.id.tv_feedback:
                PageNavigator.openFeedback(this);
                return;
            case R.id.tv_help:
                // Help opens an explicit intent to SmartFragmentActivity, passing WebFragment's
                // class name and the URL value "default" as extras.
                Intent intent = new Intent(this, SmartFragmentActivity.class);
                intent.putExtra("extra_fragment_class_name", WebFragment.class.getName());
                intent.putExtra("extra_url", "default");
                startActivity(intent);
                return;
            case R.id.tv_privacy:
                PageNavigator.openPrivacy(this);
                return;
            case R.id.tv_service:
                PageNavigator.openService(this);
                return;
            // Ids not listed here do nothing.
            default:
                return;
        }
    }
}
