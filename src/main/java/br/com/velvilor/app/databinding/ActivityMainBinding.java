/*
 * Wraps the main activity layout, whose root is a DrawerLayout, behind the ViewBinding interface.
 * inflate inflates the layout and passes its root to bind, which checks for null and casts.
 */
package br.com.velvilor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import br.com.velvilor.app.R;

/**
 * Binds R.layout.activity_main. MainActivity looks its views up by id itself, so only the root is
 * kept.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  private ActivityMainBinding(@NonNull DrawerLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that it is the DrawerLayout itself, and it is added to
    // parent only when asked; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Rejects null explicitly and names the parameter, since casting null would pass it through
    // silently.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the layout's root is not a DrawerLayout.
    return new ActivityMainBinding((DrawerLayout) rootView);
  }
}
