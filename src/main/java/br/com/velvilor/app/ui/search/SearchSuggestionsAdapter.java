/*
 * Lists subcategory names as tappable suggestions and, on a tap, opens FilteredOffersActivity for
 * that subcategory, passing a fixed type of 8, the subcategory id as the section and its name as
 * the title. setSuggestions replaces the backing list and refreshes the whole RecyclerView.
 * Binding and click handling both read that list through the holder's adapter position.
 */
package br.com.velvilor.app.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.models.SubcategoryResponse;
import br.com.velvilor.app.ui.offer.filtered.FilteredOffersActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestionsAdapter extends RecyclerView.Adapter<SearchSuggestionsAdapter.SuggestionsViewHolder> {

    private List<SubcategoryResponse> suggestions = new ArrayList<>();

    private final Activity activity;
    private final FirebaseUtil firebase;

    SearchSuggestionsAdapter(Activity activity) {
        this.activity = activity;
        this.firebase = new FirebaseUtil(activity);
    }

    @NonNull
    @Override
    public SuggestionsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.suggestions_item_list, parent, false);
        return new SuggestionsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SuggestionsViewHolder holder, int position) {
        // Every suggestion row hides its icon, so only the name text is shown.
        holder.icon.setVisibility(View.GONE);
        holder.text.setText(suggestions.get(holder.getAdapterPosition()).getName());

        // The listener looks up the row at tap time instead of capturing the bind-time position,
        // so it follows the row if the list changes.
        holder.itemView.setOnClickListener(v -> openSuggestion(holder, v));
    }

    private void openSuggestion(SuggestionsViewHolder holder, View view) {
        int position = holder.getAdapterPosition();
        // NO_POSITION means the row was removed or the list was refreshed after binding, so the
        // tap is ignored instead of indexing the list with -1.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Intent intent = new Intent(activity, FilteredOffersActivity.class);

        intent.putExtra("type", 8);
        intent.putExtra("section", suggestions.get(position).getId());
        intent.putExtra("title", suggestions.get(position).getName());
        firebase.trackEvent("search__term_suggestion");
        activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    /**
     * Keeps the caller's list object as is, so later changes to it appear on the next bind.
     */
    public void setSuggestions(List<SubcategoryResponse> suggestions) {
        this.suggestions = suggestions;

        notifyDataSetChanged();
    }

    class SuggestionsViewHolder extends RecyclerView.ViewHolder {

        TextView text;
        ImageView icon;

        SuggestionsViewHolder(View itemView) {
            super(itemView);

            text = itemView.findViewById(R.id.itemText);
            icon = itemView.findViewById(R.id.itemIcon);
        }
    }
}
