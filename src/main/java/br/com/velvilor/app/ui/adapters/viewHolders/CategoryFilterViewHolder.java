/*
 * Looks up the category label, the subcategory label and the tri-state checkbox of one
 * search-filter row once, in the constructor, and exposes them as public final fields. It has no
 * logic of its own; whoever binds the row reads and fills these views directly.
 */
package br.com.velvilor.app.ui.adapters.viewHolders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.components.CheckBoxTriStates;

public class CategoryFilterViewHolder extends RecyclerView.ViewHolder {

    public final AppCompatTextView categoryText;
    public final AppCompatTextView subcategoryText;
    public final CheckBoxTriStates subcategoryCheckBox;

    public CategoryFilterViewHolder(@NonNull View view) {
        super(view);

        categoryText = view.findViewById(R.id.tv_search_category);
        subcategoryText = view.findViewById(R.id.tv_search_subcategory);
        subcategoryCheckBox = view.findViewById(R.id.sw_search_subcategory);
    }

}
