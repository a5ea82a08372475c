/*
 * Declares the view fields of an offers list layout, using the same field names and types as
 * FragmentLowestOffersBinding. These are a RecyclerView inside a SwipeRefreshLayout, a
 * ProgressBar, a floating action menu with three buttons, a plain View, a LayoutAnimation and an
 * included connection-failure binding. Every field is final and is set once by the protected
 * constructor from views that a subclass has already located.
 */
package br.com.velvilor.app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.velvilor.interaction.LayoutAnimation;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

public abstract class FragmentOffersHighBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final FloatingActionButton fabAddOffer;

  @NonNull
  public final FloatingActionsMenu fabMenu;

  @NonNull
  public final FloatingActionButton fabWishlist;

  @NonNull
  public final FloatingActionButton fabGotoTop;

  /**
   * This is an included layout bound as its own FragmentConnectionFailureBinding, so its reload
   * button, texts and image are reached through it.
   */
  @NonNull
  public final FragmentConnectionFailureBinding connectionFailure;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final View viewBgOpacityFab;

  @NonNull
  public final LayoutAnimation layoutAnimation;

  /**
   * Passes the first three arguments to ViewDataBinding and stores every other argument unchanged.
   * It performs no lookups or null checks, so the subclass must have located each view before
   * calling it.
   */
  protected FragmentOffersHighBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout root, FloatingActionButton fabAddOffer, FloatingActionsMenu fabMenu,
      FloatingActionButton fabWishlist, FloatingActionButton fabGotoTop,
      FragmentConnectionFailureBinding connectionFailure, ProgressBar progressBar,
      RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout, View viewBgOpacityFab,
      LayoutAnimation layoutAnimation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.fabAddOffer = fabAddOffer;
    this.fabMenu = fabMenu;
    this.fabWishlist = fabWishlist;
    this.fabGotoTop = fabGotoTop;
    this.connectionFailure = connectionFailure;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.viewBgOpacityFab = viewBgOpacityFab;
    this.layoutAnimation = layoutAnimation;
  }
}
