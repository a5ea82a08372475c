/*
 * Shows a single label row in search results. When tapped, it logs an analytics event named by a
 * string resource and opens PrimeDayActivity from the given Activity. The constructor looks up the
 * sponsor badge, label and clickable container; bindPrimeDay sets only the label text and the
 * click listener.
 */
package br.com.velvilor.app.ui.search.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.ui.offer.primeday.PrimeDayActivity;
import br.com.velvilor.app.ui.search.SearchAdapterData;

public class PrimeDayViewHolder extends RecyclerView.ViewHolder {

    private final ConstraintLayout sponsor;
    private final TextView label;
    private final ConstraintLayout container;

    public PrimeDayViewHolder(@NonNull View itemView) {
        super(itemView);
        this.sponsor = itemView.findViewById(R.id.highlight_sponsor);
        this.label = itemView.findViewById(R.id.tv_label);
        this.container = itemView.findViewById(R.id.constraintLayout17);
    }

    public void bindPrimeDay(Activity activity, PrimeDayViewHolder holder, SearchAdapterData data) {
        holder.label.setText(data.getTitle());
        // The lambda captures the Activity and uses it both to get the analytics instance and to
        // start the screen.
        holder.container.setOnClickListener(v -> {
            FirebaseUtil.getInstance(activity).logEvent(activity.getApplicationContext().getString(R.string.event_search__recents_prime));
            activity.startActivity(new Intent(activity, PrimeDayActivity.class));
        });
    }
}
