/*
 * Holds a category row with a title, an arrow, a tri-state checkbox and a nested RecyclerView of
 * subcategories. The constructor gives each holder its own SubcategoryCustomizeAdapter and
 * vertical LinearLayoutManager, so the nested list is wired as soon as the holder exists.
 */
package br.com.velvilor.app.ui.adapters.viewHolders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.components.CheckBoxTriStates;
import br.com.velvilor.app.ui.adapters.SubcategoryCustomizeAdapter;

public class CategoryCustomizeViewHolder extends RecyclerView.ViewHolder {

    public final AppCompatTextView titleText;
    public final AppCompatImageView arrowIcon;
    public final CheckBoxTriStates checkBox;
    public final RecyclerView subcategoryList;

    /**
     * Public and created once per holder, so whoever binds the row feeds subcategories into this
     * adapter, which stays with the holder when it is recycled.
     */
    public final SubcategoryCustomizeAdapter subcategoryAdapter;
    public final LinearLayoutManager layoutManager;

    public CategoryCustomizeViewHolder(@NonNull View view) {
        super(view);

        titleText = view.findViewById(R.id.tv_category_title);
        arrowIcon = view.findViewById(R.id.iv_arrow);
        checkBox = view.findViewById(R.id.sw_cookie);
        subcategoryList = view.findViewById(R.id.rv_subcategory);

        subcategoryAdapter = new SubcategoryCustomizeAdapter();
        layoutManager = new LinearLayoutManager(view.getContext());

        subcategoryList.setLayoutManager(layoutManager);
        // Tells the RecyclerView that adapter content changes do not change its own size.
        subcategoryList.setHasFixedSize(true);
        subcategoryList.setAdapter(subcategoryAdapter);
    }

    /**
     * Only turns the arrow a quarter turn; showing or hiding subcategoryList is left to the
     * caller, and collapse resets the arrow to 0 degrees.
     */
    public void expand() {
        arrowIcon.setRotation(90.0f);
    }

    public void collapse() {
        arrowIcon.setRotation(0.0f);
    }
}
