/*
 * Declares the fields of a data binding for a layout with a button, an icon and a message. Being
 * abstract, it is instantiated only through a concrete subclass.
 */
package br.com.velvilor.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public abstract class EmptyNotificationWishlistTabBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton button;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final MaterialTextView message;

  /**
   * Protected for subclasses. The binding component, root and local field count go to
   * ViewDataBinding first, and the three views are stored after that call.
   */
  protected EmptyNotificationWishlistTabBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton button, AppCompatImageView icon,
      MaterialTextView message) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.icon = icon;
    this.message = message;
  }
}
