/*
 * Builds the review image-preview binding: mapBindings gathers the root and the two views with ids
 * into a three-slot array. The private constructor casts slots 2 and 1 to the close button and the
 * photo image for the parent's fields. No variables or observed fields exist, so a rebind only
 * clears mDirtyFlags, which invalidateAll sets, hasPendingBindings tests and executeBindings
 * resets, each under this object's lock.
 */
package br.com.velvilor.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.R;

/**
 * Binding with no variables for one review image preview. It only maps view ids to array slots and
 * tracks one pending-rebind flag.
 */
public class ImagePreviewReviewItemBindingImpl extends ImagePreviewReviewItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // These slot numbers feed the casts in the private constructor: photo_image at 1 and
        // close_button at 2, with slot 0 kept for the root, which is why the array size is 3.
        sViewsWithIds.put(R.id.photo_image, 1);
        sViewsWithIds.put(R.id.close_button, 2);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ImagePreviewReviewItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ImagePreviewReviewItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        // Throws ClassCastException if the layout's root is not a LinearLayout.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
