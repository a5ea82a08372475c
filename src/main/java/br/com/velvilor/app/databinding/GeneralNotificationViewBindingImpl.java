/*
 * Fills a notification row from a NotificationDTO. bindNotification, also reached through
 * setVariable id 1, stores the value, sets dirty bit 0x1 and requests a rebind. executeBindings
 * later copies and clears the flags under the lock, reads strings and badge flags from the DTO,
 * and decides whether the border image shows a border. It pushes the results through the
 * FragmentBindingAdapters of the binding component and through static text adapters. Bit 0x2 comes
 * from invalidateAll. Bits 0x4 to 0x20 are set only in the local copy, to record which badge
 * branch was taken.
 */
package br.com.velvilor.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import br.com.velvilor.app.R;
import br.com.velvilor.app.binding.BindingAdapters;
import br.com.velvilor.app.binding.FragmentBindingAdapters;
import br.com.velvilor.app.models.pushs.NotificationDTO;

public class GeneralNotificationViewBindingImpl extends GeneralNotificationViewBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 6 to 13 come from this table. Slots 0 to 5 are found by tag, and they are the
        // views whose tags the constructor clears.
        sViewsWithIds.put(R.id.view_status_read, 6);
        sViewsWithIds.put(R.id.container_border_image, 7);
        sViewsWithIds.put(R.id.messageLayout, 8);
        sViewsWithIds.put(R.id.bt_mark_as_read, 9);
        sViewsWithIds.put(R.id.container_subtitle_card, 10);
        sViewsWithIds.put(R.id.container_badge, 11);
        sViewsWithIds.put(R.id.starBadge, 12);
        sViewsWithIds.put(R.id.badgeTitle, 13);
    }

    public GeneralNotificationViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private GeneralNotificationViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The names and the slots differ. Slot 13, whose id is badgeTitle, feeds titleView, and
        // slot 2 feeds badgeTitleText. Slot 11, container_badge, becomes messageLayout, and slot
        // 8, messageLayout, becomes badgeContainer.
        super(bindingComponent, root, 0
            , (com.google.android.material.textview.MaterialTextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[9]
            , (android.widget.LinearLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (com.google.android.material.textview.MaterialTextView) bindings[4]
            , (com.google.android.material.textview.MaterialTextView) bindings[5]
            , (com.google.android.material.textview.MaterialTextView) bindings[2]
            , (android.view.View) bindings[6]
            );
        // Fails during construction when no binding component supplies FragmentBindingAdapters,
        // because executeBindings dereferences mBindingComponent for both image bindings.
        ensureBindingComponentIsNotNull(FragmentBindingAdapters.class);
        this.starBadgeView.setTag(null);
        this.borderImage.setTag(null);
        this.secondaryLayout.setTag(null);
        this.messageText.setTag(null);
        this.subtitleText.setTag(null);
        this.badgeTitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Together with 0x1, this bit forms the 0x3 mask that gates every step of
                // executeBindings.
                mDirtyFlags = 0x2L;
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
        // variable id 1 is the notification
        if (1 == variableId) {
            bindNotification((NotificationDTO) variable);
        }
        else {
            // Any other id leaves the binding untouched and reports false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void bindNotification(@Nullable NotificationDTO Notification) {
        this.notification = Notification;
        synchronized(this) {
            // Marks the notification as changed. notifyPropertyChanged(1) then tells observers of
            // this binding that its bindable property with id 1 changed.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a concurrent bindNotification either lands
            // in this pass or leaves bits set for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NotificationDTO notification = this.notification;
        java.lang.String notificationGetSubtitle = null;
        java.lang.String notificationGetTitleBadge = null;
        java.lang.String notificationGetText = null;
        java.lang.String notificationGetImageUrl = null;
        boolean notificationIsStarBadge = false;

        // For example, on the first pass after invalidateAll the mask matches on 0x2. A DTO with
        // isStarBadge true then adds 0x8, and a false or null DTO adds 0x4.
        if ((dirtyFlags & 0x3L) != 0) {
                if (notification != null) {
                    notificationIsStarBadge = notification.isStarBadge();
                    notificationGetSubtitle = notification.getSubtitle();
                    notificationGetTitleBadge = notification.getTitleBadge();
                    notificationGetText = notification.getText();
                    notificationGetImageUrl = notification.getImageUrl();
                }

                // With a null notification isStarBadge keeps its default of false, so the 0x4
                // branch is taken.
                if(notificationIsStarBadge) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
        }

        // the exclude badge flag is only read when the notification is no star badge
        boolean starOrExcludeBadge = false;
        if ((dirtyFlags & 0x4L) != 0 && notification != null) {
            starOrExcludeBadge = notification.isExcludeBadge();
        }
        // A star badge forces the result to true; otherwise the value from isExcludeBadge stands.
        // Bit 0x20 or 0x10 records which outcome applied.
        if ((dirtyFlags & 0x3L) != 0) {
            if (notificationIsStarBadge) {
                starOrExcludeBadge = true;
            }
            if (starOrExcludeBadge) {
                    dirtyFlags |= 0x20L;
            }
            else {
                    dirtyFlags |= 0x10L;
            }
        }
        else {
            starOrExcludeBadge = false;
        }

        // hasImageBorder is consulted only when neither badge applies, that is when 0x10 is set,
        // and only for a non-null DTO.
        boolean notificationHasImageBorder = (dirtyFlags & 0x10L) != 0 && notification != null
                ? notification.hasImageBorder() : false;
        boolean showImageBorder = true;
        if ((dirtyFlags & 0x3L) != 0) {
            if (!starOrExcludeBadge) {
                // Traced cases: a star or exclude badge keeps true, neither badge uses
                // hasImageBorder(), and a null DTO gives false.
                showImageBorder = notificationHasImageBorder;
            }
        }
        else {
            // With no dirty bits nothing is bound below, so this value goes unused.
            showImageBorder = false;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // Both image views load the same URL. The star badge view always gets false for the
            // border flag, while borderImage gets the computed showImageBorder.
            mBindingComponent.getFragmentBindingAdapters().bindImage(this.starBadgeView, notificationGetImageUrl, false);
            mBindingComponent.getFragmentBindingAdapters().bindImage(this.borderImage, notificationGetImageUrl, showImageBorder);
            // messageText shows getText(), while subtitleText shows getSubtitle().
            TextViewBindingAdapter.setText(this.messageText, notificationGetText);
            TextViewBindingAdapter.setText(this.subtitleText, notificationGetSubtitle);
            // The badge title goes through BindingAdapters.bindText, while the other two texts use
            // TextViewBindingAdapter.setText.
            BindingAdapters.bindText(this.badgeTitleText, notificationGetTitleBadge);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): notification
        flag 1 (0x2L): null
        flag 2 (0x4L): !notification.isStarBadge()
        flag 3 (0x8L): notification.isStarBadge()
        flag 4 (0x10L): !(notification.isStarBadge() || notification.isExcludeBadge())
        flag 5 (0x20L): notification.isStarBadge() || notification.isExcludeBadge()
    flag mapping end*/
}
