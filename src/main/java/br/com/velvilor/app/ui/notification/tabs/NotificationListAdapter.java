/*
 * Keeps one flat list in which header entries sit between notifications, so adapter positions
 * index mNotifications directly and each row's type comes from isHeader. The host fills the list
 * with setNotifications, or appends pages with addNotifications using getLastNotification as the
 * cursor. Taps go out through OnItemClickListener. The host reports read changes back through
 * markAsRead, markAsUnread or markAllAsRead, which change the entries in place and redraw them.
 */
package br.com.velvilor.app.ui.notification.tabs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.databinding.GeneralNotificationViewBinding;
import br.com.velvilor.app.models.pushs.NotificationDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one notification tab: header rows ("new" / "previous") and notification rows bound
 * through GeneralNotificationViewBinding. Read changes made on this screen are set on the
 * notifications themselves, so a later tap or dialog sees the current state.
 */
public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.ViewHolder> {

    /**
     * A notification row was tapped (open it) or its mark-as-read button was tapped.
     */
    public interface OnItemClickListener {
        void notificationDetail(NotificationDTO notification);

        void markAsRead(NotificationDTO notification);
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_NOTIFICATION = 1;

    private final DataBindingComponent mDataBindingComponent;
    /**
     * The adapter's own list: setNotifications and addNotifications copy the elements in, so later
     * changes to the caller's list do not show here.
     */
    private final List<NotificationDTO> mNotifications = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public NotificationListAdapter(DataBindingComponent dataBindingComponent) {
        mDataBindingComponent = dataBindingComponent;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setNotifications(List<NotificationDTO> notifications) {
        mNotifications.clear();
        mNotifications.addAll(notifications);
        notifyDataSetChanged();
    }

    public void addNotifications(List<NotificationDTO> notifications) {
        int start = mNotifications.size();
        mNotifications.addAll(notifications);
        // Appends after the current last row. For example, with 10 rows and 5 new ones, rows 10 to
        // 14 are reported as inserted, so only the new page animates.
        notifyItemRangeInserted(start, notifications.size());
    }

    public void clear() {
        mNotifications.clear();
        notifyDataSetChanged();
    }

    /**
     * Id of the last notification shown, the cursor for the next page; null when there is none.
     */
    public String getLastNotification() {
        // Walks backwards past trailing headers; for [header, A, B, header] it returns B's id.
        for (int i = mNotifications.size() - 1; i >= 0; i--) {
            if (!mNotifications.get(i).isHeader()) return mNotifications.get(i).getId();
        }
        return null;
    }

    public void markAllAsRead() {
        for (NotificationDTO notification : mNotifications) {
            // Headers are skipped because they carry no read state; a full redraw follows because
            // any row may change.
            if (!notification.isHeader()) notification.setRead(true);
        }
        notifyDataSetChanged();
    }

    /**
     * The position is the notification's own position value, as the presenter reports it.
     */
    public void markAsRead(int position) {
        setRead(position, true);
    }

    public void markAsUnread(int position) {
        setRead(position, false);
    }

    /**
     * Matches on the notification's own position field rather than the list index, because header
     * rows shift indexes. For example, a notification with position 3 may sit at index 4 after one
     * header. Only the first match changes, and a position with no match changes nothing.
     */
    private void setRead(int position, boolean read) {
        for (int i = 0; i < mNotifications.size(); i++) {
            NotificationDTO notification = mNotifications.get(i);
            if (!notification.isHeader() && notification.getPosition() == position) {
                notification.setRead(read);
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mNotifications.get(position).isHeader() ? TYPE_HEADER : TYPE_NOTIFICATION;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both layouts are inflated with the shared DataBindingComponent.
        int layout = viewType == TYPE_HEADER ? R.layout.header_notification_view : R.layout.general_notification_view;
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layout,
                parent, false, mDataBindingComponent);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NotificationDTO notification = mNotifications.get(position);
        if (notification.isHeader()) {
            TextView title = holder.binding.getRoot().findViewById(R.id.headerTitle);
            // Only NEWS_ONE gives the "new" title; every other header type shows "previous".
            // Header rows get no click listeners.
            title.setText(notification.getTypeHeader() == NotificationDTO.TypeHeaderEnum.NEWS_ONE
                    ? R.string.new_notifications_header
                    : R.string.previous_notifications_header);
            return;
        }

        GeneralNotificationViewBinding binding = (GeneralNotificationViewBinding) holder.binding;
        binding.bindNotification(notification);
        // The unread marker is visible only while the notification is unread.
        binding.statusReadView.setVisibility(notification.isRead() ? View.GONE : View.VISIBLE);
        // Listeners are set on every bind because rows are recycled; each lambda captures the
        // notification bound now.
        binding.getRoot().setOnClickListener(view -> mOnItemClickListener.notificationDetail(notification));
        binding.markAsReadButton.setOnClickListener(view -> mOnItemClickListener.markAsRead(notification));
        // Applies the bindings at once, so a recycled row does not briefly show the previous
        // notification.
        binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return mNotifications.size();
    }

    /**
     * Holds the generic binding; onBindViewHolder casts it only for notification rows.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ViewDataBinding binding;

        ViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
