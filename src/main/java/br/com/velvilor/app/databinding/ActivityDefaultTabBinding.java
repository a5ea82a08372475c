/*
 * Holds typed references to the radio group and toolbar of the activity_default_tab layout, whose
 * root is a LinearLayout. Each inflate path ends in bind. bind looks both views up by id and
 * returns the binding, or throws for the first one not found.
 */
package br.com.velvilor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.velvilor.app.R;

/**
 * Binds R.layout.activity_default_tab: the toolbar and the radio group of timeline tabs.
 */
public final class ActivityDefaultTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final Toolbar toolbarDetails;

  private ActivityDefaultTabBinding(@NonNull LinearLayout rootView, @NonNull RadioGroup radioGroup,
      @NonNull Toolbar toolbarDetails) {
    this.rootView = rootView;
    this.radioGroup = radioGroup;
    this.toolbarDetails = toolbarDetails;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDefaultTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is inflated on its own and left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDefaultTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView rather than by the inflater, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_default_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDefaultTabBinding bind(@NonNull View rootView) {
    // The first missing view is reported below.
    int id;
    // A failed lookup exits the labelled block with id naming the missing view. radio_group is
    // looked up before toolbar_details.
    missingId: {
      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.toolbar_details;
      Toolbar toolbarDetails = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDetails == null) {
        break missingId;
      }

      // bind needs a LinearLayout root, or this cast throws.
      return new ActivityDefaultTabBinding((LinearLayout) rootView, radioGroup, toolbarDetails);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
