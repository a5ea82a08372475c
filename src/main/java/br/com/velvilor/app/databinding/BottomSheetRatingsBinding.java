/*
 * Binds the bottom_sheet_ratings layout, rooted at a RelativeLayout, to typed fields: a container,
 * a close icon, a line view, a TabLayout and a ViewPager2. The three-argument inflate passes the
 * layout root to bind. bind resolves the children by ID and throws on the first absent one.
 */
package br.com.velvilor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import br.com.velvilor.app.R;

import com.google.android.material.tabs.TabLayout;

public final class BottomSheetRatingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView: bind assigns the root itself here, so getRoot() and sheetLayout are
   * interchangeable.
   */
  @NonNull
  public final RelativeLayout sheetLayout;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final View line;

  @NonNull
  public final TabLayout tabLayoutId;

  @NonNull
  public final ViewPager2 viewPager;

  private BottomSheetRatingsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout sheetLayout, @NonNull ConstraintLayout container,
      @NonNull AppCompatImageView ivClose, @NonNull View line, @NonNull TabLayout tabLayoutId,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.sheetLayout = sheetLayout;
    this.container = container;
    this.ivClose = ivClose;
    this.line = line;
    this.tabLayoutId = tabLayoutId;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetRatingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A detached inflate returns the RelativeLayout root rather than parent. attachToParent then
    // adds it by hand, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.bottom_sheet_ratings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetRatingsBinding bind(@NonNull View rootView) {
    // Every required child view must exist; the first missing one is reported below.
    int id;
    missingId: {
      // Needs no lookup and has no null check, since it is the root itself. A root that is not a
      // RelativeLayout throws ClassCastException here, before any ID is searched.
      RelativeLayout sheetLayout = (RelativeLayout) rootView;

      // From here each lookup sets id first, so a break leaves the failing ID for the message
      // after the block.
      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.tab_layout_id;
      TabLayout tabLayoutId = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutId == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new BottomSheetRatingsBinding((RelativeLayout) rootView, sheetLayout, container,
          ivClose, line, tabLayoutId, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
