/*
 * Renders each string of its suggestions list as one row, inflating the row layout through the
 * given activity and showing the string in the row's text view. The row count is the list's size,
 * so with the list empty no row is made.
 */
package br.com.velvilor.app.ui.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal list of wishlist term suggestions in the search results. Nothing fills it in the
 * current screens, so it shows no rows.
 */
public class WishlistSuggestionAdapter extends RecyclerView.Adapter<WishlistSuggestionAdapter.ViewHolder> {

    private final Activity activity;
    private final List<String> suggestions = new ArrayList<>();

    public WishlistSuggestionAdapter(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached (false), because RecyclerView attaches the row
        // itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.view_suggestion_item_test_ab, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.textView.setText(suggestions.get(position));
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView textView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The text view is looked up once per row here, so binding only has to set the text.
            textView = itemView.findViewById(R.id.itemText);
        }
    }
}
