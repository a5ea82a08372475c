/*
 * Gives typed access to the views of the recent-offers layout, whose root is a FrameLayout.
 * inflate builds the view tree without attaching it, optionally adds it to the parent, and hands
 * it to bind. bind looks up each required child by id and wraps the connection-failure include in
 * its own binding. Only then does it call the private constructor, so every field of a returned
 * instance refers to a found view. Any absent view ends the lookup with an exception that names
 * the id.
 */
package br.com.velvilor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.velvilor.app.R;
import br.com.velvilor.interaction.LayoutAnimation;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

public final class FragmentRecentOffersBinding implements ViewBinding {

    @NonNull
    public final Button loadMoreButton;

    @NonNull
    public final ConstraintLayout progressContainer;

    @NonNull
    public final FloatingActionButton addOfferFab;

    @NonNull
    public final FloatingActionsMenu fabMenu;

    @NonNull
    public final FloatingActionButton wishlistFab;

    @NonNull
    public final FloatingActionButton gotoTopFab;

    @NonNull
    public final FragmentConnectionFailureBinding connectionFailure;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RecyclerView recentOffersList;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    @NonNull
    public final View backgroundOpacityView;

    @NonNull
    public final LayoutAnimation layoutAnimation;

    /**
     * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
     * FrameLayout.
     */
    @NonNull
    private final FrameLayout root;

    /**
     * Only bind calls this constructor, and only after every lookup has succeeded.
     */
    private FragmentRecentOffersBinding(@NonNull FrameLayout root, @NonNull Button loadMoreButton,
            @NonNull ConstraintLayout progressContainer, @NonNull FloatingActionButton addOfferFab,
            @NonNull FloatingActionsMenu fabMenu, @NonNull FloatingActionButton wishlistFab,
            @NonNull FloatingActionButton gotoTopFab,
            @NonNull FragmentConnectionFailureBinding connectionFailure,
            @NonNull ProgressBar progressBar, @NonNull RecyclerView recentOffersList,
            @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull View backgroundOpacityView,
            @NonNull LayoutAnimation layoutAnimation) {
        this.root = root;
        this.loadMoreButton = loadMoreButton;
        this.progressContainer = progressContainer;
        this.addOfferFab = addOfferFab;
        this.fabMenu = fabMenu;
        this.wishlistFab = wishlistFab;
        this.gotoTopFab = gotoTopFab;
        this.connectionFailure = connectionFailure;
        this.progressBar = progressBar;
        this.recentOffersList = recentOffersList;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.backgroundOpacityView = backgroundOpacityView;
        this.layoutAnimation = layoutAnimation;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentRecentOffersBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false and then calling addView keeps the returned view equal
        // to the inflated layout root. Passing parent still lets the inflater generate layout
        // parameters for it. If attachToParent is true with a null parent, addView throws a
        // NullPointerException.
        View root = inflater.inflate(R.layout.fragment_recent_offers, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRecentOffersBinding bind(@NonNull View rootView) {
        // Holds the id of the last lookup, so after a break it names the view that was not found.
        int id;
        // The labelled block turns every failed lookup into one jump to the error path. Only a
        // complete sequence of lookups reaches the return inside it.
        missingId: {
            id = R.id.btnLoadMoreRecent;
            // ViewBindings.findChildViewById searches the descendants of rootView and returns null
            // when no view carries the id.
            Button loadMoreButton = ViewBindings.findChildViewById(rootView, id);
            if (loadMoreButton == null) {
                break missingId;
            }

            id = R.id.container_progressbar;
            ConstraintLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
            if (progressContainer == null) {
                break missingId;
            }

            id = R.id.fab_add_offer;
            FloatingActionButton addOfferFab = ViewBindings.findChildViewById(rootView, id);
            if (addOfferFab == null) {
                break missingId;
            }

            id = R.id.fabMenu;
            FloatingActionsMenu fabMenu = ViewBindings.findChildViewById(rootView, id);
            if (fabMenu == null) {
                break missingId;
            }

            id = R.id.fab_wishlist;
            FloatingActionButton wishlistFab = ViewBindings.findChildViewById(rootView, id);
            if (wishlistFab == null) {
                break missingId;
            }

            id = R.id.gotoTop;
            FloatingActionButton gotoTopFab = ViewBindings.findChildViewById(rootView, id);
            if (gotoTopFab == null) {
                break missingId;
            }

            id = R.id.layout_connection_failure;
            // The include is first found as a plain View. It is wrapped only when present, and
            // FragmentConnectionFailureBinding.bind then performs its own lookups inside that
            // subtree.
            View connectionFailure = ViewBindings.findChildViewById(rootView, id);
            if (connectionFailure == null) {
                break missingId;
            }
            FragmentConnectionFailureBinding binding_connectionFailure = FragmentConnectionFailureBinding.bind(connectionFailure);

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.rv_recent_offers;
            RecyclerView recentOffersList = ViewBindings.findChildViewById(rootView, id);
            if (recentOffersList == null) {
                break missingId;
            }

            id = R.id.swipe_refresh_layout;
            SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }

            id = R.id.view_bg_opacity_fab;
            View backgroundOpacityView = ViewBindings.findChildViewById(rootView, id);
            if (backgroundOpacityView == null) {
                break missingId;
            }

            id = R.id.view_layout_animation;
            LayoutAnimation layoutAnimation = ViewBindings.findChildViewById(rootView, id);
            if (layoutAnimation == null) {
                break missingId;
            }

            // The cast requires the layout root to be a FrameLayout. Any other root type throws
            // ClassCastException here.
            return new FragmentRecentOffersBinding((FrameLayout) rootView, loadMoreButton,
                    progressContainer, addOfferFab, fabMenu, wishlistFab, gotoTopFab,
                    binding_connectionFailure, progressBar, recentOffersList, swipeRefreshLayout,
                    backgroundOpacityView, layoutAnimation);
        }
        // getResourceName turns the int id into its full name with package and type prefix. For
        // example, an absent progress bar is reported under its progress_bar entry.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is an unchecked NullPointerException, so neither inflate nor bind declares
        // an exception. A caller that does not catch it fails at bind time.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
