/*
 * Holds the wallpaper detail screen's layout, whose root is a FrameLayout, with the wallpaper
 * image, the set-wallpaper and collect controls and the back control.
 */
package com.bratebex.change_icon.databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.bratebex.change_icon.R;

public final class ActivityWallPaperDetailBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivWallPaper;

  @NonNull
  public final TextView btnSetWp;

  @NonNull
  public final TextView tvCollect;

  @NonNull
  public final TextView tvBack;

  /**
   * Looks each view up once by id under the frame root.
   */
  private ActivityWallPaperDetailBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    this.ivWallPaper = rootView.findViewById(R.id.iv_wall_paper);
    this.btnSetWp = rootView.findViewById(R.id.btn_set_wp);
    this.tvCollect = rootView.findViewById(R.id.tv_collect);
    this.tvBack = rootView.findViewById(R.id.tv_back);
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWallPaperDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // The cast here is to FrameLayout, unlike the LinearLayout roots of the other bindings, so
    // changing the layout's root tag means changing this type too.
    return new ActivityWallPaperDetailBinding((FrameLayout) inflater.inflate(R.layout.activity_wall_paper_detail, null, false));
  }
}
