/*
 * Hosts a nested vertical list of recommended brands inside a single search-results row. The
 * constructor configures the inner RecyclerView once, and each bindBrands call builds a fresh
 * BrandsAdapter from the Activity and the given list.
 */
package br.com.velvilor.app.ui.search.viewholder;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.models.RecommendedBrand;
import br.com.velvilor.app.ui.search.adapter.BrandsAdapter;

import java.util.List;

public class RecommendedBrandsViewHolder extends RecyclerView.ViewHolder {
    private final RecyclerView recyclerView;
    private BrandsAdapter adapter;

    public RecommendedBrandsViewHolder(@NonNull View itemView) {
        super(itemView);
        this.recyclerView = itemView.findViewById(R.id.rv_recommended_brands);
        // setHasFixedSize tells RecyclerView that changes to the adapter's content do not change
        // the inner list's own size.
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false));
    }

    public void bindBrands(Activity activity, RecommendedBrandsViewHolder holder, List<RecommendedBrand> list) {
        // A new adapter on every bind means no brand list is shared between rows.
        holder.adapter = new BrandsAdapter(activity);
        holder.adapter.setBrands(list);

        holder.recyclerView.setAdapter(adapter);

        holder.adapter.notifyDataSetChanged();
    }
}
