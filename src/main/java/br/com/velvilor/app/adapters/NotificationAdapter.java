package br.com.velvilor.app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.velvilor.app.models.Notification;
import br.com.velvilor.app.utils.Formatter;

/**
 * Adapter for the user's notification list: the message and the date and time it was sent. Rows
 * not yet opened (status other than "2", which the list sets on a tap) are shown in bold.
 */
public class NotificationAdapter extends ArrayAdapter<Notification> {

    private static final String STATUS_READ = "2";

    public NotificationAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        TextView message = (TextView) convertView.findViewById(android.R.id.text1);
        TextView time = (TextView) convertView.findViewById(android.R.id.text2);

        Notification notification = getItem(position);
        message.setText(Formatter.formatHtml(notification.getNotificationMessage()));
        time.setText(Formatter.formatDate(notification.getNotificationTimestamp()) + " "
                + Formatter.formatTime(notification.getNotificationTimestamp()));

        boolean read = STATUS_READ.equals(notification.getNotificationStatus());
        message.setTypeface(null, read ? Typeface.NORMAL : Typeface.BOLD);

        return convertView;
    }
}
