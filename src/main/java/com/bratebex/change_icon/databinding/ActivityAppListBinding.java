/*
 * Holds the app-list screen's inflated layout and the views a screen needs from it: title, back
 * and search controls, search input, swipe-refresh container, list and ad container. An instance
 * comes only from inflate, and the caller then sets getRoot() as its content.
 */
package com.bratebex.change_icon.databinding;

import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.bratebex.change_icon.R;

public final class ActivityAppListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TextView searchButton;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout adContainer;

  /**
   * Looks each view up once by id under the root, so later reads of the fields need no search.
   */
  private ActivityAppListBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.titleText = rootView.findViewById(R.id.title_text);
    this.backButton = rootView.findViewById(R.id.iv_back);
    this.refreshLayout = rootView.findViewById(R.id.refresh_layout);
    this.searchButton = rootView.findViewById(R.id.tv_search);
    this.searchInput = rootView.findViewById(R.id.search_input);
    this.recyclerView = rootView.findViewById(R.id.recycler_view);
    this.adContainer = rootView.findViewById(R.id.ad_container);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving placement to the caller; the cast
    // requires the layout's root to be a LinearLayout.
    return new ActivityAppListBinding((LinearLayout) inflater.inflate(R.layout.activity_app_list, null, false));
  }
}
