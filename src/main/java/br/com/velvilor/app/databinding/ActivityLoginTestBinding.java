/*
 * Gives typed access to the login-test layout's root LinearLayout, its button and its toolbar.
 * Both inflate overloads inflate the layout and pass its root to bind. bind looks each view up by
 * id and throws NullPointerException naming the first id it cannot find.
 */
package br.com.velvilor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.velvilor.app.R;

/**
 * Binds R.layout.activity_login_test: the toolbar and the Facebook login button.
 */
public final class ActivityLoginTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnFacebook;

  @NonNull
  public final Toolbar toolbar;

  private ActivityLoginTestBinding(@NonNull LinearLayout rootView, @NonNull Button btnFacebook,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnFacebook = btnFacebook;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than parent; the root
    // is then added by hand, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_login_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginTestBinding bind(@NonNull View rootView) {
    // The first missing view is reported below.
    int id;
    // id always holds the id being looked up, so after a break it names the missing view; each
    // failed lookup leaves the block at once, so btn_facebook is checked before toolbar.
    missingId: {
      id = R.id.btn_facebook;
      Button btnFacebook = ViewBindings.findChildViewById(rootView, id);
      if (btnFacebook == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityLoginTestBinding((LinearLayout) rootView, btnFacebook, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
