/*
 * Holds typed references to the radio group and toolbar of the activity_auth_test layout, whose
 * root is a LinearLayout. Both inflate overloads end in bind. bind looks each view up by id and
 * either builds the binding or throws, naming the first id not found.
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
 * Binds R.layout.activity_auth_test: the toolbar and the radio group of auth test states.
 */
public final class ActivityAuthTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup radioGroupAuth;

  @NonNull
  public final Toolbar toolbarDetails;

  private ActivityAuthTestBinding(@NonNull LinearLayout rootView,
      @NonNull RadioGroup radioGroupAuth, @NonNull Toolbar toolbarDetails) {
    this.rootView = rootView;
    this.radioGroupAuth = radioGroupAuth;
    this.toolbarDetails = toolbarDetails;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root by hand, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_auth_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthTestBinding bind(@NonNull View rootView) {
    // The first missing view is reported below.
    int id;
    // Each failed lookup breaks out of the labelled block with id still holding that view's id.
    // The radio group is checked before the toolbar.
    missingId: {
      id = R.id.radio_group_auth;
      RadioGroup radioGroupAuth = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupAuth == null) {
        break missingId;
      }

      id = R.id.toolbar_details;
      Toolbar toolbarDetails = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDetails == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws.
      return new ActivityAuthTestBinding((LinearLayout) rootView, radioGroupAuth, toolbarDetails);
    }
    // getResourceName gives the full package:type/entry name of the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
