/*
 * Renders a section header row in search results: a title, an optional sponsor badge and, for
 * history sections, a button that clears the search history. bindHeader picks between the history
 * and plain layouts from SearchAdapterData flags. The clear button does not clear anything itself;
 * it logs an analytics event and posts a CLEAR_HISTORY AutocompleteEvent on the shared event bus
 * for a subscriber to handle.
 */
package br.com.velvilor.app.ui.search.viewholder;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.enums.AutoCompleteEnum;
import br.com.velvilor.app.events.AutocompleteEvent;
import br.com.velvilor.app.ui.search.SearchAdapterData;
import br.com.velvilor.app.utils.EventBusUtil;

import com.google.firebase.analytics.FirebaseAnalytics;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    private final Activity activity;
    private final ConstraintLayout sponsor;
    private final TextView title;
    private final TextView clearButton;

    public HeaderViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);

        this.activity = activity;
        this.clearButton = itemView.findViewById(R.id.btn_clear);
        this.title = itemView.findViewById(R.id.item_title);
        this.sponsor = itemView.findViewById(R.id.highlight_sponsor);
    }

    public void bindHeader(Activity activity, HeaderViewHolder holder, SearchAdapterData data) {
        FirebaseAnalytics mFirebaseAnalytics;
        // The analytics instance is fetched on each bind and captured by the click lambda below.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        // GONE removes the badge's space entirely, unlike the INVISIBLE used in
        // MostSearchViewHolder, so an unsponsored header shrinks.
        holder.sponsor.setVisibility(data.isSponsored() ? View.VISIBLE : View.GONE);

        if (data.isHistory()) {
            holder.title.setText(data.getTitle());
            holder.clearButton.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.VISIBLE);
            // The final visibility comes from isClearHidden; INVISIBLE keeps the button's space,
            // so the title does not shift between history headers.
            holder.clearButton.setVisibility(data.isClearHidden() ? View.INVISIBLE : View.VISIBLE);
            holder.clearButton.setOnClickListener(v -> {
                mFirebaseAnalytics.logEvent("search__history_clear", new Bundle());
                // An empty string is passed as the event's text because clearing needs no query.
                EventBusUtil.getInstance().post(new AutocompleteEvent(AutoCompleteEnum.CLEAR_HISTORY, ""));
            });
        } else {
            // Every visibility is set explicitly on this path too, because a recycled holder may
            // still carry a history header's state.
            holder.clearButton.setVisibility(View.INVISIBLE);
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(data.getTitle());
        }
    }
}
