/*
 * Concrete binding for the notification-list layout, whose root is a ConstraintLayout. Two static
 * tables tell mapBindings how to fill a 15-slot array: sViewsWithIds maps ids to slots, and
 * sIncludes records the one include binding. The constructor casts the slots into the superclass
 * fields, registers the included wishlist binding as contained, and schedules a first pass.
 * invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each also forward to
 * that child, so parent and child rebind together. mDirtyFlags, guarded by the object lock, is the
 * binding's only own state.
 */
package br.com.velvilor.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.R;

public class FragmentWishlistPushBindingImpl extends FragmentWishlistPushBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The slot count matches the 15 passed to mapBindings. Slots 0 to 4 are not in the id
        // table and are found by tag, which is why the constructor clears the tags of exactly
        // those views.
        sIncludes = new IncludedLayouts(15);
        // The include lives inside the view in slot 1, which becomes middleContainer. Its binding,
        // inflated from empty_notification_wishlist_tab, is stored in slot 8.
        sIncludes.setIncludes(1, 
            new String[] {"empty_notification_wishlist_tab"},
            new int[] {8},
            new int[] {br.com.velvilor.app.R.layout.empty_notification_wishlist_tab});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.include_empty_comment_push, 5);
        sViewsWithIds.put(R.id.include_empty_notification, 6);
        sViewsWithIds.put(R.id.container_frame_layout, 7);
        sViewsWithIds.put(R.id.container_recycler_view, 9);
        sViewsWithIds.put(R.id.swipe_refresh_layout, 10);
        sViewsWithIds.put(R.id.rv_notification_list, 11);
        sViewsWithIds.put(R.id.tv_mark_all_read, 12);
        sViewsWithIds.put(R.id.frame_progressbar, 13);
        sViewsWithIds.put(R.id.progress_bar, 14);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public FragmentWishlistPushBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentWishlistPushBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 1 covers local field 0, which onFieldChange maps to emptyWishlistTab. The
        // connection-failure and the other two empty-state includes are bound here by hand from
        // slots 7, 5 and 6, and each becomes null if its view is absent.
        super(bindingComponent, root, 1
            , (bindings[7] != null) ? br.com.velvilor.app.databinding.FragmentConnectionFailureBinding.bind((android.view.View) bindings[7]) : null
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[13]
            , (bindings[5] != null) ? br.com.velvilor.app.databinding.EmptyNotificationCommentTabBinding.bind((android.view.View) bindings[5]) : null
            , (bindings[6] != null) ? br.com.velvilor.app.databinding.EmptyNotificationTabBinding.bind((android.view.View) bindings[6]) : null
            , (android.widget.ProgressBar) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[10]
            , (com.google.android.material.textview.MaterialTextView) bindings[12]
            , (br.com.velvilor.app.databinding.EmptyNotificationWishlistTabBinding) bindings[8]
            );
        // Removes the layout-time tags that mapBindings used to find the tagged views, leaving
        // those tags free.
        this.leftContainer.setTag(null);
        this.middleContainer.setTag(null);
        this.rightContainer.setTag(null);
        this.bottomContainer.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Links the child to this binding, so a rebind the child requests is routed through this
        // one.
        setContainedBinding(this.emptyWishlistTab);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit. 0x1 is reserved for a change reported by the
                // contained binding.
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated as well, so a full refresh reaches the included layout.
        emptyWishlistTab.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The binding also counts as pending when only the child has work queued.
        if (emptyWishlistTab.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Returns true for every id without storing anything, because this layout declares no
            // variables of its own.
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The child receives the same owner, so lifecycle-aware observation inside the included
        // layout follows this binding.
        emptyWishlistTab.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is emptyWishlistTab. Any other field id falls through to false and
                // triggers no rebind.
                return onChangeEmptyWishlistTab((br.com.velvilor.app.databinding.EmptyNotificationWishlistTabBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEmptyWishlistTab(br.com.velvilor.app.databinding.EmptyNotificationWishlistTabBinding EmptyWishlistTab, int fieldId) {
        // field id 0 means that every property changed
        if (fieldId == 0) {
            synchronized(this) {
                    // A whole-object change sets bit 0x1, and returning true asks for a rebind. A
                    // change to a specific field id is ignored.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // There are no expressions of its own to evaluate, so a pass clears the flags and runs the
        // child's pending bindings.
        executeBindingsOn(emptyWishlistTab);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
