/*
 * Holds typed references to the views of a notification-list layout. These cover a
 * swipe-to-refresh list, a progress frame, four FrameLayout containers, a connection-failure
 * include and three empty-state includes. The constructor receives every view already resolved by
 * a subclass and stores it. It forwards the binding component, root and local-field count to
 * ViewDataBinding, which owns change tracking and rebinding.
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

public abstract class FragmentWishlistPushBinding extends ViewDataBinding {
  /**
   * Include fields hold their own binding objects rather than raw views. The subclass builds each
   * one from a slot in its mapped view array.
   */
  @NonNull
  public final FragmentConnectionFailureBinding connectionFailure;

  @NonNull
  public final ConstraintLayout recyclerContainer;

  @NonNull
  public final FrameLayout leftContainer;

  @NonNull
  public final FrameLayout middleContainer;

  @NonNull
  public final FrameLayout rightContainer;

  @NonNull
  public final FrameLayout bottomContainer;

  @NonNull
  public final FrameLayout progressFrame;

  @NonNull
  public final EmptyNotificationCommentTabBinding emptyCommentPushTab;

  @NonNull
  public final EmptyNotificationTabBinding emptyNotificationTab;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView notificationList;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final MaterialTextView markAllReadText;

  /**
   * Unlike the other includes, this is a full data binding. The subclass registers it as
   * contained, so its invalidation, pending state and lifecycle owner follow this binding.
   */
  @NonNull
  public final EmptyNotificationWishlistTabBinding emptyWishlistTab;

  /**
   * _localFieldCount sets how many observable local fields ViewDataBinding reserves. The subclass
   * passes 1, for the field it maps to emptyWishlistTab.
   */
  protected FragmentWishlistPushBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FragmentConnectionFailureBinding connectionFailure, ConstraintLayout recyclerContainer,
      FrameLayout leftContainer, FrameLayout middleContainer, FrameLayout rightContainer,
      FrameLayout bottomContainer, FrameLayout progressFrame,
      EmptyNotificationCommentTabBinding emptyCommentPushTab,
      EmptyNotificationTabBinding emptyNotificationTab, ProgressBar progressBar,
      RecyclerView notificationList, SwipeRefreshLayout swipeRefreshLayout,
      MaterialTextView markAllReadText, EmptyNotificationWishlistTabBinding emptyWishlistTab) {
    // The superclass must be initialised first. Field assignment follows, once the root and
    // binding component are set.
    super(_bindingComponent, _root, _localFieldCount);
    this.connectionFailure = connectionFailure;
    this.recyclerContainer = recyclerContainer;
    this.leftContainer = leftContainer;
    this.middleContainer = middleContainer;
    this.rightContainer = rightContainer;
    this.bottomContainer = bottomContainer;
    this.progressFrame = progressFrame;
    this.emptyCommentPushTab = emptyCommentPushTab;
    this.emptyNotificationTab = emptyNotificationTab;
    this.progressBar = progressBar;
    this.notificationList = notificationList;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.markAllReadText = markAllReadText;
    this.emptyWishlistTab = emptyWishlistTab;
  }
}
