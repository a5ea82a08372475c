/*
 * Declares the views of a notification list layout: a RecyclerView in a SwipeRefreshLayout inside
 * a ConstraintLayout, a text view, a ProgressBar with its own frame, another frame, and the
 * binding of an included empty-state layout. The protected constructor passes the first three
 * arguments to ViewDataBinding and stores the rest. No field changes afterwards.
 */
package br.com.velvilor.app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textview.MaterialTextView;

public abstract class FragmentNotificationPushBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout recyclerContainer;

  @NonNull
  public final FrameLayout containerFrame;

  @NonNull
  public final FrameLayout progressFrame;

  /**
   * This is a separate binding for an included layout, so that layout's views are reached through
   * this object.
   */
  @NonNull
  public final EmptyNotificationTabBinding includeEmptyNotification;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView notificationList;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final MaterialTextView markAllReadText;

  /**
   * Performs no lookups or checks; includeEmptyNotification is null when the subclass finds no
   * included layout.
   */
  protected FragmentNotificationPushBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout recyclerContainer, FrameLayout containerFrame,
      FrameLayout progressFrame, EmptyNotificationTabBinding includeEmptyNotification,
      ProgressBar progressBar, RecyclerView notificationList,
      SwipeRefreshLayout swipeRefreshLayout, MaterialTextView markAllReadText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerContainer = recyclerContainer;
    this.containerFrame = containerFrame;
    this.progressFrame = progressFrame;
    this.includeEmptyNotification = includeEmptyNotification;
    this.progressBar = progressBar;
    this.notificationList = notificationList;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.markAllReadText = markAllReadText;
  }
}
