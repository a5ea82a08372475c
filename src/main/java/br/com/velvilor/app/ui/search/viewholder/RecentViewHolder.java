/*
 * Shows one entry of the user's search history. Tapping it logs an analytics event and posts a
 * SEARCH AutocompleteEvent with the entry's text on the shared event bus. This is the same event a
 * most-searched row posts, under a different analytics name. The Activity is kept from
 * construction so that bindRecent can obtain FirebaseAnalytics.
 */
package br.com.velvilor.app.ui.search.viewholder;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.enums.AutoCompleteEnum;
import br.com.velvilor.app.events.AutocompleteEvent;
import br.com.velvilor.app.ui.search.SearchAdapterData;
import br.com.velvilor.app.utils.EventBusUtil;

import com.google.firebase.analytics.FirebaseAnalytics;

public class RecentViewHolder extends RecyclerView.ViewHolder {

    private final Activity activity;
    private final AppCompatTextView title;
    private final ConstraintLayout container;

    public RecentViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;

        // The history icon is made visible once here rather than on each bind, and no reference to
        // it is kept, so binding never changes it.
        AppCompatImageView icon = itemView.findViewById(R.id.iv_history);
        icon.setVisibility(View.VISIBLE);

        this.title = itemView.findViewById(R.id.item_title);
        this.container = itemView.findViewById(R.id.container_clickable);
    }

    public void bindRecent(RecentViewHolder holder, SearchAdapterData data) {
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        holder.title.setText(data.getTitle());
        // A new listener is set per bind so a recycled row searches for the title it now shows.
        holder.container.setOnClickListener(v -> {
            mFirebaseAnalytics.logEvent("search__history_select", new Bundle());
            EventBusUtil.getInstance().post(new AutocompleteEvent(AutoCompleteEnum.SEARCH, data.getTitle()));
        });

    }
}
