/*
 * Holds typed references to the RecyclerView and SwipeRefreshLayout of the activity_cashback_ame
 * layout, whose root is a LinearLayout. inflate always ends in bind. bind finds each view by id
 * and returns the binding, or throws a NullPointerException naming the first id it could not find.
 */
package br.com.velvilor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.velvilor.app.R;

/**
 * Binds R.layout.activity_cashback_ame: the offer list and its pull-to-refresh container.
 */
public final class ActivityCashbackAmeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvHighOffers;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private ActivityCashbackAmeBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvHighOffers, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.rvHighOffers = rvHighOffers;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCashbackAmeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCashbackAmeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching and then added by hand, so a null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_cashback_ame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCashbackAmeBinding bind(@NonNull View rootView) {
    // The first missing view is reported below.
    int id;
    // A failed lookup breaks to the error path with id left at the missing view's id.
    // rv_high_offers is checked before swipe_refresh_layout.
    missingId: {
      id = R.id.rv_high_offers;
      RecyclerView rvHighOffers = ViewBindings.findChildViewById(rootView, id);
      if (rvHighOffers == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, so bind fails with a ClassCastException on any other root
      // view.
      return new ActivityCashbackAmeBinding((LinearLayout) rootView, rvHighOffers,
          swipeRefreshLayout);
    }
    // The message carries the full resource name, in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
