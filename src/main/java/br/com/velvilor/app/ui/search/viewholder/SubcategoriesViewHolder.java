/*
 * Holds a horizontal list of subcategory suggestions whose adapter is passed in by the caller.
 * bindSubcategories makes the list visible and hands the subcategories to that adapter.
 */
package br.com.velvilor.app.ui.search.viewholder;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.models.SubcategoryResponse;
import br.com.velvilor.app.ui.search.SearchSuggestionsAdapter;

import java.util.List;

public class SubcategoriesViewHolder extends RecyclerView.ViewHolder {

    Activity activity;
    RecyclerView suggestionsRecycler;
    LinearLayoutManager layoutManager;
    SearchSuggestionsAdapter suggestionsAdapter;

    public SubcategoriesViewHolder(@NonNull View itemView, Activity activity, SearchSuggestionsAdapter adapter) {
        super(itemView);
        suggestionsRecycler = itemView.findViewById(R.id.suggestionsList);

        this.activity = activity;
        this.suggestionsAdapter = adapter;

        // getActivity() reads the field assigned above, so that assignment must come first or the
        // layout manager gets a null context.
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        suggestionsRecycler.setLayoutManager(layoutManager);

        suggestionsRecycler.setAdapter(adapter);
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Works on the holder passed in, which need not be this instance.
     */
    public void bindSubcategories(SubcategoriesViewHolder holder, List<SubcategoryResponse> subcategories){
        holder.suggestionsRecycler.setVisibility(View.VISIBLE);
        holder.suggestionsAdapter.setSuggestions(subcategories);
    }
}
