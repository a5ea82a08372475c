/*
 * Lists category names and narrows them with an Android Filter. Two lists are kept: categories,
 * the full list given to setCategories, and filtered, the rows on screen. Binding reads filtered,
 * while filtering and click mapping read categories. A tap maps the shown category back through
 * indexOf on the full list, so the listener gets a full-list index whatever filter is active.
 */
package br.com.velvilor.app.ui.categories.tabcategories;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.models.Category;
import br.com.velvilor.app.ui.select.SelectCategoryActivity;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

/**
 * Category names for SelectCategoryActivity, filterable by the search field (case and accents
 * ignored). A tap reports the category's index in the full list, not in the filtered one.
 */
public class CategoriesListAdapter extends RecyclerView.Adapter<CategoriesListAdapter.ViewHolder> implements Filterable {

    private final SelectCategoryActivity activity;
    private final SelectCategoryActivity.onClick listener;
    /**
     * The full list is kept as the caller passed it. filtered starts as a copy, so publishResults
     * can replace it without touching the caller's list.
     */
    private List<Category> categories = new ArrayList<>();
    private List<Category> filtered = new ArrayList<>();

    public CategoriesListAdapter(SelectCategoryActivity activity, SelectCategoryActivity.onClick listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
        this.filtered = new ArrayList<>(categories);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Category category = filtered.get(position);
        holder.name.setText(category.getName());
        // indexOf looks the category up in the full list by Category.equals and returns the first
        // match. For example, if the filter "mo" leaves only Moda at row 0, a tap reports Moda's
        // position in the full list, say 5.
        holder.itemView.setOnClickListener(v -> listener.onItemSelected(categories.indexOf(category)));
    }

    @Override
    public int getItemCount() {
        return filtered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Query and names are normalized the same way. A blank query trims to "", which
                // every name contains, so it brings back the full list.
                String query = normalize(constraint.toString().trim());
                List<Category> result = new ArrayList<>();
                for (Category category : categories) {
                    if (normalize(category.getName()).contains(query)) {
                        result.add(category);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = result;
                results.count = result.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filtered = (List<Category>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Lower case without accents, so "Eletrônicos" matches "eletronicos".
     */
    private static String normalize(String text) {
        // NFD splits an accented letter into its base letter plus a combining mark, and \p{M}
        // removes the marks. For example, "Ô" lowers to "ô", decomposes to "o" plus a circumflex,
        // and ends as "o".
        return Normalizer.normalize(text.toLowerCase(), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // simple_list_item_1 is a single TextView with the id text1.
            name = itemView.findViewById(android.R.id.text1);
        }
    }
}
