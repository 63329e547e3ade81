/*
 * Holds the main screen's inflated layout and its controls: the pick-app and pick-icon images, the
 * action button, the permission and app-name texts, the name input and the ad container. A screen
 * gets it from inflate and uses the fields instead of searching for views itself.
 */
package com.bratebex.change_icon.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.bratebex.change_icon.R;

public final class ActivityMainBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ivMore;

  @NonNull
  public final ImageView ivSelectApp;

  @NonNull
  public final ImageView ivSelectIcon;

  @NonNull
  public final Button btnDo;

  @NonNull
  public final TextView tvSetPermission;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final EditText etName;

  @NonNull
  public final FrameLayout adContainer;

  /**
   * Each lookup runs once against the root, here in the constructor, so every field is set before
   * inflate returns.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.ivMore = rootView.findViewById(R.id.iv_more);
    this.ivSelectApp = rootView.findViewById(R.id.iv_select_app);
    this.ivSelectIcon = rootView.findViewById(R.id.iv_select_icon);
    this.btnDo = rootView.findViewById(R.id.btn_do);
    this.tvSetPermission = rootView.findViewById(R.id.tv_set_permission);
    this.tvAppName = rootView.findViewById(R.id.tv_app_name);
    this.etName = rootView.findViewById(R.id.et_name);
    this.adContainer = rootView.findViewById(R.id.ad_container);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated unattached; the root has to be a LinearLayout for the cast.
    return new ActivityMainBinding((LinearLayout) inflater.inflate(R.layout.activity_main, null, false));
  }
}
