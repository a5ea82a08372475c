/*
 * Shows one most-searched term in the search suggestions. When tapped, it logs an analytics event
 * and posts a SEARCH AutocompleteEvent carrying that term on the shared event bus. The holder
 * keeps no Activity; bindMostSearch receives one only to obtain the FirebaseAnalytics instance.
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

public class MostSearchViewHolder extends RecyclerView.ViewHolder {

    private final ConstraintLayout sponsor;
    private final TextView label;
    private final ConstraintLayout container;

    public MostSearchViewHolder(@NonNull View itemView) {
        super(itemView);
        this.sponsor = itemView.findViewById(R.id.highlight_sponsor);
        this.label = itemView.findViewById(R.id.tv_label);
        this.container = itemView.findViewById(R.id.constraintLayout17);
    }

    public void bindMostSearch(Activity activity, MostSearchViewHolder holder, SearchAdapterData data) {
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        // INVISIBLE rather than GONE keeps the badge's space, so sponsored and plain rows line up.
        holder.sponsor.setVisibility(data.isSponsored() ? View.VISIBLE : View.INVISIBLE);
        holder.label.setText(data.getTitle());
        holder.container.setOnClickListener(v -> {
            mFirebaseAnalytics.logEvent("search__autocomplete_select", new Bundle());
            // The posted query is the same title shown in the label, so the search runs on exactly
            // what the user saw.
            EventBusUtil.getInstance().post(new AutocompleteEvent(AutoCompleteEnum.SEARCH, data.getTitle()));
        });
    }
}
