/*
 * Holds the icon-list screen's inflated layout with its back control, list and ad container, each
 * looked up once by id when the binding is built.
 */
package com.bratebex.change_icon.databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.bratebex.change_icon.R;

public final class ActivityIconListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout adContainer;

  private ActivityIconListBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.backButton = rootView.findViewById(R.id.iv_back);
    this.recyclerView = rootView.findViewById(R.id.recycler_view);
    this.adContainer = rootView.findViewById(R.id.ad_container);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIconListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the caller attaches getRoot() itself; the layout's root must be a
    // LinearLayout or the cast fails.
    return new ActivityIconListBinding((LinearLayout) inflater.inflate(R.layout.activity_icon_list, null, false));
  }
}
