/*
 * Binds the cashback row in the search history list: its label comes from the adapter item, and a
 * tap logs an analytics event and then opens CashbackAmeActivity.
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
import br.com.velvilor.app.ui.offer.ame.CashbackAmeActivity;
import br.com.velvilor.app.ui.search.SearchAdapterData;

public class CashbackAmeViewHolder extends RecyclerView.ViewHolder {

    private final TextView label;
    private final ConstraintLayout highlightSponsor;
    private final ConstraintLayout containerLayout;

    public CashbackAmeViewHolder(@NonNull View itemView) {
        super(itemView);

        highlightSponsor = itemView.findViewById(R.id.highlight_sponsor);
        label = itemView.findViewById(R.id.tv_label);
        containerLayout = itemView.findViewById(R.id.constraintLayout17);

    }

    public void bindItem(Activity activity, CashbackAmeViewHolder holder, SearchAdapterData item) {
        holder.label.setText(item.getText());
        // The listener sits on the container, not the label, so the whole row is tappable. The
        // event is logged before the new screen starts.
        holder.containerLayout.setOnClickListener(v -> {
            FirebaseUtil.getInstance(activity).logEvent(activity.getApplicationContext().getString(R.string.event_search__recents_AMEBF));
            activity.startActivity(new Intent(activity, CashbackAmeActivity.class));
        });
    }


}
