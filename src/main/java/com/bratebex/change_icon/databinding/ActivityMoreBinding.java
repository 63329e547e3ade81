/*
 * Holds the more screen's inflated layout with its about, feedback, help, privacy and service
 * entries and ad container, each found once by id.
 */
package com.bratebex.change_icon.databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.bratebex.change_icon.R;

public final class ActivityMoreBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView aboutItem;

  @NonNull
  public final TextView feedbackItem;

  @NonNull
  public final TextView helpItem;

  @NonNull
  public final TextView privacyItem;

  @NonNull
  public final TextView serviceItem;

  @NonNull
  public final FrameLayout adContainer;

  /**
   * The field names differ from the ids they read (aboutItem reads tv_about, serviceItem reads
   * tv_service), so renaming an id in the layout means changing the matching line here.
   */
  private ActivityMoreBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.aboutItem = rootView.findViewById(R.id.tv_about);
    this.feedbackItem = rootView.findViewById(R.id.tv_feedback);
    this.helpItem = rootView.findViewById(R.id.tv_help);
    this.privacyItem = rootView.findViewById(R.id.tv_privacy);
    this.serviceItem = rootView.findViewById(R.id.tv_service);
    this.adContainer = rootView.findViewById(R.id.ad_container);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated without a parent; the root must be a LinearLayout.
    return new ActivityMoreBinding((LinearLayout) inflater.inflate(R.layout.activity_more, null, false));
  }
}
