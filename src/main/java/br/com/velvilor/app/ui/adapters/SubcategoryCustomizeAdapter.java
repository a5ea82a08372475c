/*
 * Shows subcategories as named rows with a three-state checkbox and reports user taps to one
 * listener. On each tap, the row updates its SubcategoryDTO from the checkbox, redraws the
 * checkbox from the DTO's resulting state and passes the row position and checked flag to the
 * listener. The adapter owns its list, which setSubcategories refills in full. setCheckListener
 * must be called before rows are bound, since each row captures the listener that is current at
 * bind time.
 */
package br.com.velvilor.app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.components.CheckBoxTriStates;
import br.com.velvilor.app.models.categoryfilter.SubcategoryDTO;
import br.com.velvilor.app.ui.offer.customize.OnItemCheckedChangeListener;

import java.util.ArrayList;
import java.util.List;

public class SubcategoryCustomizeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<SubcategoryDTO> subcategories;
    private OnItemCheckedChangeListener checkListener;

    public SubcategoryCustomizeAdapter() {
        subcategories = new ArrayList<>();
    }

    public void setSubcategories(List<SubcategoryDTO> subcategories) {
        // A null list is ignored and leaves the current rows as they are.
        if (subcategories == null) return;
        this.subcategories.clear();
        this.subcategories.addAll(subcategories);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((SubcategoriesViewHolder) holder).bind((SubcategoriesViewHolder) holder, getSubcategory(position), checkListener);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int itemViewType) {
        View view = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.view_customize_subcategory_item, viewGroup, false);
        return new SubcategoriesViewHolder(view);
    }

    public SubcategoryDTO getSubcategory(int position) {
        return subcategories.get(position);
    }

    @Override
    public int getItemCount() {
        return subcategories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single row type, so every holder is a SubcategoriesViewHolder and the cast in
        // onBindViewHolder holds.
        return 1;
    }

    public void setCheckListener(OnItemCheckedChangeListener listener) {
        this.checkListener = listener;
    }

    public static class SubcategoriesViewHolder extends RecyclerView.ViewHolder {

        public final AppCompatTextView nameView;
        public final CheckBoxTriStates checkBox;

        public SubcategoriesViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_subcategory_text);
            checkBox = itemView.findViewById(R.id.sw_subcategory);
        }

        private void onCheckChanged(OnItemCheckedChangeListener listener, SubcategoriesViewHolder holder, SubcategoryDTO dto, View v) {
            // Without a listener, a tap leaves the DTO and the tri-state untouched.
            if (listener == null) return;

            boolean isChecked = holder.checkBox.isChecked();
            if (isChecked) {
                dto.markChecked();
            } else {
                dto.markUnchecked();
            }

            // The tri-state is read back from the DTO after marking, so the DTO's getState decides
            // what the box shows.
            holder.checkBox.setState(dto.getState());

            listener.onClickListener(getAdapterPosition(), isChecked);
        }

        public void bind(SubcategoriesViewHolder holder, SubcategoryDTO subcategory, OnItemCheckedChangeListener listener) {
            holder.nameView.setText(subcategory.getName());
            holder.checkBox.setChecked(subcategory.isChecked());
            holder.checkBox.setState(subcategory.getState());
            // The listener is rebound on every bind, so a recycled holder updates the DTO of its
            // current row, not of the one it showed before.
            holder.checkBox.setOnClickListener(v -> onCheckChanged(listener, holder, subcategory, v));
        }
    }
}
