/*
 * Binds a header row that shows the offers_selection title and forwards a tap on its close button
 * to the given callback. bindSelection returns without doing anything when the holder or its title
 * view is null.
 */
package br.com.velvilor.app.ui.adapters.viewHolders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.callback.SimpleCallback;

public class SelectionHeaderViewHolder extends RecyclerView.ViewHolder {

    private final TextView title;
    private final ImageButton closeButton;

    public SelectionHeaderViewHolder(View itemView) {
        super(itemView);

        title = itemView.findViewById(R.id.selection_title);
        closeButton = itemView.findViewById(R.id.selection_close);
    }

    public static void bindSelection(SelectionHeaderViewHolder holder, Activity activity, SimpleCallback callback) {

        if (holder == null) {
            return;
        }

        if (holder.title == null) {
            return;
        }

        holder.title.setText(activity.getString(R.string.offers_selection));

        holder.closeButton.setOnClickListener(view -> callback.onFinish());
    }
}
