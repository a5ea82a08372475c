/*
 * Binds one autocomplete suggestion row, rendering its text as HTML with every occurrence of the
 * typed query in bold. Tapping the row logs an analytics event and posts an AutocompleteEvent with
 * the suggestion text on the event bus.
 */
package br.com.velvilor.app.ui.search.viewholder;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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

import java.util.List;

public class FilterSearchViewHolder extends RecyclerView.ViewHolder {

    private final Activity activity;
    private final TextView titleText;
    private final ConstraintLayout clickableContainer;
    private final ImageView historyIcon;

    public FilterSearchViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);

        this.activity = activity;
        this.historyIcon = itemView.findViewById(R.id.iv_history);
        // The history icon is hidden at construction, and nothing in this class shows it again.
        this.historyIcon.setVisibility(View.GONE);
        this.titleText = itemView.findViewById(R.id.item_title);
        this.clickableContainer = itemView.findViewById(R.id.container_clickable);
    }

    public void bind(FilterSearchViewHolder holder, int position, List<SearchAdapterData> items, String query) {

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(holder.activity);

        // Highlight the typed query inside the suggestion
        String filter = "<b>" + TextUtils.htmlEncode(query) + "</b>";
        // highlight marks every exact, case-sensitive match: query "tv" and text "smart tv" gives
        // "smart <b>tv</b>", while "TV" would stay plain.
        holder.titleText.setText(Html.fromHtml(highlight(items.get(position).getText(), query, filter)));

        // The listener reads items.get(position) at click time from the list and position captured
        // at this bind.
        holder.clickableContainer.setOnClickListener(v -> {
            firebaseAnalytics.logEvent("search__autocomplete_select", new Bundle());
            EventBusUtil.getInstance().post(new AutocompleteEvent(AutoCompleteEnum.SEARCH, items.get(position).getText()));
        });

    }

    /**
     * Escapes all text outside matches and puts the already escaped bold wrapper in place of each
     * match, scanning left to right without overlap. Example: text "aaa" with query "aa" matches
     * once at 0, giving "<b>aa</b>a". An empty query returns only the escaped text; it must be
     * caught here, because indexOf of an empty string always matches and start would never
     * advance.
     */
    private static String highlight(String text, String query, String filter) {
        if (query.isEmpty()) {
            return TextUtils.htmlEncode(text);
        }
        StringBuilder out = new StringBuilder();
        int start = 0;
        int index;
        while ((index = text.indexOf(query, start)) >= 0) {
            out.append(TextUtils.htmlEncode(text.substring(start, index))).append(filter);
            start = index + query.length();
        }
        return out.append(TextUtils.htmlEncode(text.substring(start))).toString();
    }

}
