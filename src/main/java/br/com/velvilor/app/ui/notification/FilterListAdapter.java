/*
 * Shows a list of filter strings, each row with its text and a remove button. addFilter puts a new
 * entry at the top and a remove click deletes that row's entry; both call notifyDataSetChanged so
 * the list redraws. The adapter edits the same List object the caller passed in, so the caller
 * sees every change.
 */
package br.com.velvilor.app.ui.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import br.com.velvilor.app.R;

import java.util.List;

public class FilterListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The caller's own list instance, not a copy; the constructor stores the reference as given.
     */
    List<String> filters;

    public FilterListAdapter(Context context, List<String> filters) {
        this.filters = filters;
        this.context = context;
    }

    /**
     * position is the one captured when the row was last bound; notifyDataSetChanged makes getView
     * rebind the visible rows, so their captured positions match the shortened list again.
     */
    private void removeItem(int position, View clickedView) {
        this.filters.remove(position);
        this.notifyDataSetChanged();
    }

    public void addFilter(String filter) {
        this.filters.add(0, filter);
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        View filterListItem;

        // A row is inflated only when there is no recycled view; its child views are cached in a
        // ViewHolder stored as the row's tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            filterListItem = LayoutInflater.from(context).inflate(R.layout.view_filter_list_item, parent, false);

            viewHolder.text = (TextView) filterListItem.findViewById(R.id.filter_text);
            viewHolder.removeButton = (Button) filterListItem.findViewById(R.id.filter_remove);

            filterListItem.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            filterListItem = view;
        }

        // The listener is set again on every bind because a recycled row would otherwise still
        // remove the position it showed before.
        viewHolder.removeButton.setOnClickListener(
                v -> removeItem(position, v)
        );

        viewHolder.text.setText(filters.get(position));

        return filterListItem;
    }

    class ViewHolder {
        TextView text;
        Button removeButton;
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public Object getItem(int position) {
        return filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
