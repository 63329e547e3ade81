/*
 * Holds the loading dialog's inflated layout and its message text, found once by id, so a dialog
 * can set getRoot() as its content and update tvMessage.
 */
package com.bratebex.change_icon.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.bratebex.change_icon.R;

public final class DialogLoadingBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvMessage;

  private DialogLoadingBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.tvMessage = rootView.findViewById(R.id.tv_message);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated unattached; the root must be a LinearLayout.
    return new DialogLoadingBinding((LinearLayout) inflater.inflate(R.layout.dialog_loading, null, false));
  }
}
