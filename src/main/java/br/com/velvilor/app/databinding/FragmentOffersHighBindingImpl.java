/*
 * Exposes the views of an offers fragment layout, whose root is a FrameLayout, as typed fields.
 * The public constructor has mapBindings walk the view tree into a 12-slot array, using the
 * sViewsWithIds table to place each view. The private constructor then casts each slot to the
 * field the superclass expects. The layout has no variables, so setVariable, onFieldChange and
 * executeBindings push nothing. The only state is mDirtyFlags, which invalidateAll sets and
 * executeBindings clears, both under the object lock.
 */
package br.com.velvilor.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.R;

public class FragmentOffersHighBindingImpl extends FragmentOffersHighBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each value is a slot in the array built by mapBindings. Slot 0 is the root, which is why
        // 12 slots are requested for the root plus the eleven ids here.
        sViewsWithIds.put(R.id.layout_connection_failure, 1);
        sViewsWithIds.put(R.id.swipe_refresh_layout, 2);
        sViewsWithIds.put(R.id.rv_high_offers, 3);
        sViewsWithIds.put(R.id.container_progressbar, 4);
        sViewsWithIds.put(R.id.progress_bar, 5);
        sViewsWithIds.put(R.id.view_bg_opacity_fab, 6);
        sViewsWithIds.put(R.id.fabMenu, 7);
        sViewsWithIds.put(R.id.fab_add_offer, 8);
        sViewsWithIds.put(R.id.fab_wishlist, 9);
        sViewsWithIds.put(R.id.gotoTop, 10);
        sViewsWithIds.put(R.id.view_layout_animation, 11);
    }
    @NonNull
    private final android.widget.FrameLayout rootLayout;

    public FragmentOffersHighBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentOffersHighBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The connection-failure slot holds a plain View, which is wrapped with
        // FragmentConnectionFailureBinding.bind. If that view is absent, the field receives null
        // instead of causing an exception.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[8]
            , (com.getbase.floatingactionbutton.FloatingActionsMenu) bindings[7]
            , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[9]
            , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[10]
            , (bindings[1] != null) ? br.com.velvilor.app.databinding.FragmentConnectionFailureBinding.bind((android.view.View) bindings[1]) : null
            , (android.widget.ProgressBar) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
            , (android.view.View) bindings[6]
            , (br.com.velvilor.interaction.LayoutAnimation) bindings[11]
            );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // Clearing the tag that mapBindings matched frees the root's general tag. setRootTag then
        // attaches this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Schedules the first pass, so hasPendingBindings reports true until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit this binding uses. Any nonzero value counts as pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Returns true for every id without storing anything, because the layout declares no
            // variables.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions depend on the flags, so a pass only resets them to zero.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
