/*
 * Holds the icon-source dialog's layout with its three choices (built-in icons, pictures, another
 * app) and its cancel entry, each found once by id.
 */
package com.bratebex.change_icon.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.bratebex.change_icon.R;

public final class DialogSelectIconBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvFromBuiltin;

  @NonNull
  public final TextView tvFromPictures;

  @NonNull
  public final TextView tvFromOtherApp;

  @NonNull
  public final TextView tvCancel;

  /**
   * The four lookups run in the constructor, so every field is set before inflate returns.
   */
  private DialogSelectIconBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.tvFromBuiltin = rootView.findViewById(R.id.tv_from_builtin);
    this.tvFromPictures = rootView.findViewById(R.id.tv_from_pictures);
    this.tvFromOtherApp = rootView.findViewById(R.id.tv_from_other_app);
    this.tvCancel = rootView.findViewById(R.id.tv_cancel);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectIconBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated without a parent; the cast needs a LinearLayout root.
    return new DialogSelectIconBinding((LinearLayout) inflater.inflate(R.layout.dialog_select_icon, null, false));
  }
}
