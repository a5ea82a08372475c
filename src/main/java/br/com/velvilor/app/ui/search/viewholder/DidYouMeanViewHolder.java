/*
 * Shows a suggested query after a search and reruns the search with it when tapped. Impressions
 * and taps are reported through a SearchZeroEvent built on the given FirebaseUtil, and each tap
 * also posts an UpdateSearchEvent carrying the suggestion.
 */
package br.com.velvilor.app.ui.search.viewholder;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.events.UpdateSearchEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.ui.search.SearchZeroEvent;
import br.com.velvilor.app.utils.EventBusUtil;

public class DidYouMeanViewHolder extends RecyclerView.ViewHolder {

    ConstraintLayout container;
    TextView didYouMeanText;
    private final SearchZeroEvent searchZeroEvent;
    /**
     * Cleared after the first bind, so a recycled holder bound to another suggestion does not
     * track again.
     */
    boolean firstBind = true;

    public DidYouMeanViewHolder(@NonNull View itemView, FirebaseUtil firebaseUtil) {
        super(itemView);
        this.searchZeroEvent = new SearchZeroEvent(firebaseUtil);
        this.container = itemView.findViewById(R.id.didYouMeanContainer);
        this.didYouMeanText = itemView.findViewById(R.id.didYouMeanBt);
    }

    public void bind(DidYouMeanViewHolder holder, int position, String item) {
        // Track the impression only once per holder
        if (holder.firstBind) {
            holder.searchZeroEvent.trackImpression();
            holder.firstBind = false;
        }

        // The suggestion is placed inside underline and bold tags in an HTML string, and
        // Html.fromHtml renders those tags.
        holder.didYouMeanText.setText(Html.fromHtml(String.format("Você quis dizer: <u><b>%s</b></u> ?", item)));

        holder.didYouMeanText.setOnClickListener((view) -> {
            holder.searchZeroEvent.trackClick();
            EventBusUtil.getInstance().post(new UpdateSearchEvent(item, true));
        });
    }
}
