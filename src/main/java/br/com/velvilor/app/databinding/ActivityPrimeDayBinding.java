/*
 * Binds the activity_prime_day layout, rooted at a ConstraintLayout, to typed fields. inflate
 * passes the layout root to bind, which looks up seven views by ID in order and stops at the first
 * missing one. The included connection-failure layout is wrapped in its own
 * FragmentConnectionFailureBinding, so callers reach its children through that nested binding.
 */
package br.com.velvilor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.velvilor.app.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityPrimeDayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarReport;

  @NonNull
  public final ConstraintLayout constraintLayout33;

  /**
   * Holds a FrameLayout, the class bind requests for the constraintLayout34 ID.
   */
  @NonNull
  public final FrameLayout constraintLayout34;

  @NonNull
  public final FloatingActionButton fabGoTop;

  /**
   * Holds a nested binding rather than a View: bind hands the found child to
   * FragmentConnectionFailureBinding.bind and keeps the result here.
   */
  @NonNull
  public final FragmentConnectionFailureBinding layoutConnectionFailure;

  @NonNull
  public final RecyclerView rvHighOffers;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private ActivityPrimeDayBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarReport, @NonNull ConstraintLayout constraintLayout33,
      @NonNull FrameLayout constraintLayout34, @NonNull FloatingActionButton fabGoTop,
      @NonNull FragmentConnectionFailureBinding layoutConnectionFailure,
      @NonNull RecyclerView rvHighOffers, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.appBarReport = appBarReport;
    this.constraintLayout33 = constraintLayout33;
    this.constraintLayout34 = constraintLayout34;
    this.fabGoTop = fabGoTop;
    this.layoutConnectionFailure = layoutConnectionFailure;
    this.rvHighOffers = rvHighOffers;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrimeDayBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the returned root stays detached
    // until the caller adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrimeDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root, not parent. Attaching happens
    // just below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_prime_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrimeDayBinding bind(@NonNull View rootView) {
    // Every required child view must exist; the first missing one is reported below.
    int id;
    // Each lookup sets id before searching, so a break leaves id on the failing ID and the code
    // after the block reports it. Views are checked in the order listed, so only the first absent
    // one is named.
    missingId: {
      id = R.id.appbar_report;
      AppBarLayout appBarReport = ViewBindings.findChildViewById(rootView, id);
      if (appBarReport == null) {
        break missingId;
      }

      id = R.id.constraintLayout33;
      ConstraintLayout constraintLayout33 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout33 == null) {
        break missingId;
      }

      id = R.id.constraintLayout34;
      FrameLayout constraintLayout34 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout34 == null) {
        break missingId;
      }

      id = R.id.fab_go_top;
      FloatingActionButton fabGoTop = ViewBindings.findChildViewById(rootView, id);
      if (fabGoTop == null) {
        break missingId;
      }

      id = R.id.layout_connection_failure;
      View layoutConnectionFailure = ViewBindings.findChildViewById(rootView, id);
      if (layoutConnectionFailure == null) {
        break missingId;
      }
      // Runs only once the included root is non-null. The child views inside the include are
      // resolved by FragmentConnectionFailureBinding.bind, not by this method.
      FragmentConnectionFailureBinding binding_layoutConnectionFailure = FragmentConnectionFailureBinding.bind(layoutConnectionFailure);

      id = R.id.rvHighOffers;
      RecyclerView rvHighOffers = ViewBindings.findChildViewById(rootView, id);
      if (rvHighOffers == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The cast to ConstraintLayout requires that class for the root. A different root class
      // fails here with ClassCastException even though every child was found.
      return new ActivityPrimeDayBinding((ConstraintLayout) rootView, appBarReport,
          constraintLayout33, constraintLayout34, fabGoTop, binding_layoutConnectionFailure,
          rvHighOffers, swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
