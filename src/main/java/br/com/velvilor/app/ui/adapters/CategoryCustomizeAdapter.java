/*
 * Shows a checkable list of categories with nested subcategory lists, plus a search mode that
 * swaps the rows for matching categories and subcategories. setCategories gives the full list to
 * CustomizeTimelineBusiness, which keeps the master copy, while the categories field holds only
 * the rows on screen. The filter rebuilds those rows from the master copy. Checkbox clicks in
 * either mode go through checkCategory or updateSubcategoryState, which update the row's DTO, the
 * business object and the shared CheckedCustomizeCategory singleton. Each click handler then
 * rebinds every row and posts FabSaveEditionEvent.
 */
package br.com.velvilor.app.ui.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.business.CustomizeTimelineBusiness;
import br.com.velvilor.app.enums.CheckBoxStateEnum;
import br.com.velvilor.app.enums.ViewTypeEnum;
import br.com.velvilor.app.events.FabSaveEditionEvent;
import br.com.velvilor.app.events.SearchEmptyFilterEvent;
import br.com.velvilor.app.models.BaseModelCustomize;
import br.com.velvilor.app.models.categoryfilter.CategoryDTO;
import br.com.velvilor.app.models.categoryfilter.SubcategoryDTO;
import br.com.velvilor.app.repository.SaveCategoryAndSubcategories;
import br.com.velvilor.app.ui.adapters.viewHolders.CategoryCustomizeViewHolder;
import br.com.velvilor.app.ui.adapters.viewHolders.CategoryFilterViewHolder;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FormatterUtil;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class CategoryCustomizeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Rows currently displayed: either the list given to setCategories or the filter's output, so
     * an index here need not match an index in timelineBusiness.
     */
    private final List<CategoryDTO> categories = new ArrayList<>();
    /**
     * Holds the unfiltered list the filter searches and the check state, addressed by category
     * position.
     */
    private final CustomizeTimelineBusiness timelineBusiness;
    private final FirebaseAnalytics analytics;

    public CategoryCustomizeAdapter(Activity activity) {
        this.analytics = FirebaseAnalytics.getInstance(activity);
        this.timelineBusiness = new CustomizeTimelineBusiness();
    }

    /**
     * Returns the DTO's view type id, which onCreateViewHolder maps back through ViewTypeEnum. On
     * every call it also posts an event (FabSaveEditionEvent for category and filter rows,
     * SearchEmptyFilterEvent for the empty-search row), so events fire whenever RecyclerView asks
     * for a type.
     */
    @Override
    public int getItemViewType(int position) {

        final ViewTypeEnum viewType = ViewTypeEnum.getById(getCategoryAt(position).getViewTypeId());

        switch (viewType) {
            case CATEGORY:
            case FILTER:
                EventBusUtil.getInstance().post(new FabSaveEditionEvent());
                break;
            case EMPTY_SEARCH:
                EventBusUtil.getInstance().post(new SearchEmptyFilterEvent());
                break;
        }

        return getCategoryAt(position).getViewTypeId();

    }

    /**
     * A null list leaves the current rows untouched. The business object receives the list and
     * computes check state before the displayed copy is replaced; then the singleton's current id
     * lists go to SaveCategoryAndSubcategories, and all rows rebind.
     */
    public void setCategories(List<CategoryDTO> categories) {
        if (categories == null) {
            return;
        }

        timelineBusiness.setCategories(categories);
        timelineBusiness.initChecked(categories);

        this.categories.clear();
        this.categories.addAll(categories);
        SaveCategoryAndSubcategories.saveCategories(CheckedCustomizeCategory.getInstance().getCategoryIds());
        SaveCategoryAndSubcategories.saveSubcategories(CheckedCustomizeCategory.getInstance().getSubcategoryIds());
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any type other than FILTER or EMPTY_SEARCH, CATEGORY included, gets the category item
        // layout.
        ViewTypeEnum viewType1 = ViewTypeEnum.getById(viewType);

        if (viewType1 == ViewTypeEnum.FILTER) {
            View itemView = LayoutInflater
                    .from(parent.getContext()).inflate(R.layout.view_search_customize, parent, false);
            return new CategoryFilterViewHolder(itemView);
        } else if (viewType1 == ViewTypeEnum.EMPTY_SEARCH) {
            View itemView = LayoutInflater
                    .from(parent.getContext()).inflate(R.layout.view_category_autocomplete_empty, parent, false);
            return new SearchEmptyViewHolder(itemView);
        } else {
            View itemView = LayoutInflater
                    .from(parent.getContext()).inflate(R.layout.view_customize_categories_item, parent, false);
            return new CategoryCustomizeViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderGeneric, final int position) {
        // The two instanceof checks are independent, and an empty-search holder matches neither,
        // so nothing is bound for it.
        if (holderGeneric instanceof CategoryCustomizeViewHolder) {
            final CategoryCustomizeViewHolder holder = ((CategoryCustomizeViewHolder) holderGeneric);
            final CategoryDTO categoryDTO = getCategoryAt(position);

            holder.titleText.setText(categoryDTO.getName());
            holder.checkBox.setChecked(categoryDTO.isChecked());
            holder.checkBox.setState(categoryDTO.getState());

            holder.subcategoryList.setVisibility(categoryDTO.getSubcategoriesVisibility());

            // Only categories with at least one subcategory show the arrow and react to title
            // clicks; INVISIBLE keeps the arrow's space in the layout.
            final boolean isSubcategoryActive = !categoryDTO.getSubcategories().isEmpty();

            if (isSubcategoryActive) {
                holder.arrowIcon.setVisibility(View.VISIBLE);

                if (categoryDTO.isExpanded()) {
                    holder.collapse();
                } else {
                    holder.expand();
                }

            } else {
                holder.arrowIcon.setVisibility(View.INVISIBLE);
            }

            // The arrow forwards its click to the title, so both share one expansion handler.
            holder.arrowIcon.setOnClickListener(view1 -> holder.titleText.performClick());
            holder.titleText.setOnClickListener(v -> toggleCategoryExpansion(isSubcategoryActive, categoryDTO, v));
            // The listeners capture this bind's position and DTO; every handler ends with
            // notifyDataSetChanged, so rows rebind and the captured values are replaced.
            holder.checkBox.setOnClickListener(v -> onCategoryCheckClick(holder, position, categoryDTO, v));

            // Subcategory changes report the parent's adapter position, which
            // updateSubcategoryState uses as the category position in timelineBusiness and the
            // singleton.
            holder.subcategoryAdapter.setCheckListener((subcategoryPosition, isChecked) -> onSubcategoryCheckChanged(position, categoryDTO, subcategoryPosition, isChecked));
            holder.subcategoryAdapter.setSubcategories(categoryDTO.getSubcategories());
        }

        if (holderGeneric instanceof CategoryFilterViewHolder) {
            final CategoryFilterViewHolder holder = ((CategoryFilterViewHolder) holderGeneric);
            final CategoryDTO category = getCategoryAt(position);

            holder.categoryText.setText(category.getName());

            // Filter rows mix both kinds of item, so a label tells them apart.
            if (category.isSubcategory()) {
                holder.subcategoryText.setText(R.string.subcategory);
            } else {
                holder.subcategoryText.setText(R.string.category);
            }

            holder.subcategoryCheckBox.setChecked(category.isChecked());
            holder.subcategoryCheckBox.setState(category.getState());

            holder.subcategoryCheckBox.setOnClickListener(view2 -> onFilterItemClick(category, holder, view2));
        }

    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    private class SearchEmptyViewHolder extends RecyclerView.ViewHolder {

        public SearchEmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built per call; Android runs performFiltering on a worker thread and
        // publishResults on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                final List<CategoryDTO> filteredArrList = new ArrayList<>();
                filteredArrList.clear();

                // An empty query, or one shorter than two characters, restores the full unfiltered
                // list; for example "c" shows everything while "ca" filters.
                if (!StringUtils.isEmpty(constraint.toString()) && constraint.toString().length() >= 2) {

                    // Query and names are both lowercased and passed through
                    // FormatterUtil.removeAccents, then matched by prefix only: "ca" matches a
                    // name starting with "Ca" but not one containing it later.
                    final String filter = FormatterUtil.removeAccents(constraint.toString().trim().toLowerCase());

                    for (int i = 0; i < getTimelineBusiness().getCategories().size(); i++) {
                        final String data = FormatterUtil.removeAccents(getTimelineBusiness().getCategories().get(i).getName().toLowerCase());
                        final CategoryDTO filteredItem = getTimelineBusiness().getCategories().get(i);
                        // Each match is copied into a new DTO marked FILTER that keeps the
                        // category position, so a click can find the source entry in
                        // timelineBusiness without changing the original's view type.
                        final CategoryDTO item = new CategoryDTO();

                        if (data.startsWith(filter)) {
                            item.setId(filteredItem.getId());
                            item.setName(filteredItem.getName());
                            item.setSlug(filteredItem.getSlug());
                            item.setViewType(ViewTypeEnum.FILTER);
                            item.setSubcategory(false);
                            item.setState(filteredItem.getState());
                            item.setChecked(filteredItem.isChecked());
                            item.setCategoryPosition(filteredItem.getCategoryPosition());

                            filteredArrList.add(item);
                        }
                    }

                    // A second pass adds matching subcategories after all matching categories, so
                    // categories always list first; these copies also keep the subcategory
                    // position.
                    for (int i = 0; i < getTimelineBusiness().getCategories().size(); i++) {
                        final CategoryDTO filteredSubcategoryItem = getTimelineBusiness().getCategories().get(i);

                        for (int j = 0; j < filteredSubcategoryItem.getSubcategories().size(); j++) {
                            final SubcategoryDTO filteredItem = filteredSubcategoryItem.getSubcategories().get(j);
                            final String data = FormatterUtil.removeAccents(filteredItem.getName().toLowerCase());
                            final CategoryDTO item = new CategoryDTO();

                            if (data.startsWith(filter)) {
                                item.setId(filteredItem.getId());
                                item.setName(filteredItem.getName());
                                item.setSlug(filteredItem.getSlug());
                                item.setViewType(ViewTypeEnum.FILTER);
                                item.setSubcategory(true);
                                item.setState(filteredItem.getState());
                                item.setChecked(filteredItem.isChecked());
                                item.setSubcategoryPosition(filteredItem.getSubcategoryPosition());
                                item.setCategoryPosition(filteredItem.getCategoryPosition());

                                filteredArrList.add(item);
                            }
                        }
                    }

                } else {
                    // This branch adds the master DTOs themselves rather than copies, so displayed
                    // rows and business rows are the same objects again.
                    filteredArrList.addAll(getTimelineBusiness().getCategories());
                }

                // The placeholder row is added only for a non-empty query with no results; a
                // one-character query shows the full list, so there it appears only if that list
                // is empty.
                if (filteredArrList.isEmpty()
                        && StringUtils.isNotEmpty(constraint)) {
                    CategoryDTO emptySearchObject = new CategoryDTO();
                    emptySearchObject.setViewType(ViewTypeEnum.EMPTY_SEARCH);
                    emptySearchObject.setSubcategory(false);
                    filteredArrList.add(emptySearchObject);
                }

                final FilterResults results = new FilterResults();
                results.values = filteredArrList;

                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only the displayed rows are replaced; timelineBusiness keeps the full list.
                if (results != null && results.values != null) {
                    final ArrayList<CategoryDTO> filteredArray = (ArrayList<CategoryDTO>) results.values;
                    CategoryCustomizeAdapter.this.categories.clear();
                    CategoryCustomizeAdapter.this.categories.addAll(filteredArray);
                    notifyDataSetChanged();

                }
            }

        };
    }

    public CustomizeTimelineBusiness getTimelineBusiness() {
        return timelineBusiness;
    }

    public CategoryDTO getCategoryAt(int index) {
        return categories.get(index);
    }

    /**
     * Records one subcategory toggle, then sets the parent from the count of checked
     * subcategories. With 3 subcategories: 3 checked gives a checked category, 1 or 2 gives a
     * partial check, and 0 unchecks it.
     */
    private void updateSubcategoryState(int position, CategoryDTO categoryDTO, int subcategoryPosition, boolean isChecked) {

        final int subcategoriesCount = categoryDTO.getSubcategories().size();

        if (isChecked) {
            timelineBusiness.checkSubcategory(position, subcategoryPosition);
        } else {
            timelineBusiness.uncheckSubcategory(position, subcategoryPosition);
        }

        final Set<String> checkedSubcategories = timelineBusiness.getCheckedSubcategories(position);

        // Restoring first brings back a parked set so that the put below overwrites it; this
        // clears the deferred entry when a fully checked category loses a subcategory.
        CheckedCustomizeCategory.getInstance().restoreSubcategories(position);
        CheckedCustomizeCategory.getInstance().putSubcategories(position, checkedSubcategories);

        if (checkedSubcategories.size() == subcategoriesCount) {
            categoryDTO.check();
            timelineBusiness.checkCategory(position);
            CheckedCustomizeCategory.getInstance().updateCategory(true, position, String.valueOf(categoryDTO.getId()));
            // When all are checked, the category id stands for them: the set is parked as deferred
            // and leaves selectedSubcategories, so refreshSubcategoryIds omits those ids.
            CheckedCustomizeCategory.getInstance().deferSubcategories(position);
            CheckedCustomizeCategory.getInstance().removeSubcategories(position);
        } else if (checkedSubcategories.size() > 0) {
            categoryDTO.checkPartially();
            timelineBusiness.uncheckCategory(position);
            CheckedCustomizeCategory.getInstance().updateCategory(false, position, String.valueOf(categoryDTO.getId()));
        } else {
            categoryDTO.uncheck();
            timelineBusiness.uncheckCategory(position);
            CheckedCustomizeCategory.getInstance().updateCategory(false, position, String.valueOf(categoryDTO.getId()));
        }

        // The flat id lists are rebuilt from the maps after every change.
        CheckedCustomizeCategory.getInstance().refreshCategoryIds();
        CheckedCustomizeCategory.getInstance().refreshSubcategoryIds();
        timelineBusiness.setCheckedSubcategories(position, checkedSubcategories);
    }

    /**
     * Applies one check state to the category in the DTO, the business object and the singleton.
     * It then swaps in the business's subcategory list when checked, or its reset list when not,
     * and copies the same state into each subcategory through timelineBusiness.
     */
    private void checkCategory(int position, CategoryDTO categoryDTO, boolean isChecked) {

        if (isChecked) {
            categoryDTO.check();
        } else {
            categoryDTO.uncheck();
        }

        if (isChecked) {
            timelineBusiness.checkCategory(position);
        } else {
            timelineBusiness.uncheckCategory(position);
        }

        CheckedCustomizeCategory.getInstance().updateCategory(isChecked, position, String.valueOf(categoryDTO.getId()));

        categoryDTO.setSubcategories(isChecked ? timelineBusiness.getSubcategories(position) : timelineBusiness.resetSubcategories(position));

        for (int subcategoryPosition = 0; subcategoryPosition < categoryDTO.getSubcategories().size(); subcategoryPosition++) {
            // Drops this position's subcategory set in the singleton so that, when checked, only
            // the category id represents it; this runs only if the category has subcategories.
            CheckedCustomizeCategory.getInstance().removeSubcategories(position);

            if (categoryDTO.isChecked()) {
                timelineBusiness.checkSubcategory(position, subcategoryPosition);
            } else {
                timelineBusiness.uncheckSubcategory(position, subcategoryPosition);
            }

        }

        CheckedCustomizeCategory.getInstance().refreshCategoryIds();
        CheckedCustomizeCategory.getInstance().refreshSubcategoryIds();

    }

    /**
     * Acts only for categories with subcategories. It flips the expanded flag, logs an event named
     * after the new state, and rebinds so onBindViewHolder runs the holder's expand or collapse.
     */
    private void toggleCategoryExpansion(boolean isSubcategoryActive, CategoryDTO categoryDTO, View v) {
        if (isSubcategoryActive) {
            categoryDTO.toggleExpanded();

            if (categoryDTO.isExpanded()) {
                analytics.logEvent("select_category__category_dropup", new Bundle());
            } else {
                analytics.logEvent("select_category__category_dropdown", new Bundle());
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Reads the checked value the click left on the box and sets its state to plain CHECKED or
     * UNCHECKED, so a partial state becomes a full check or uncheck.
     */
    private void onCategoryCheckClick(CategoryCustomizeViewHolder holder, int position, CategoryDTO categoryDTO, View v) {
        final boolean isChecked = holder.checkBox.isChecked();

        if (isChecked) {
            analytics.logEvent("select_category__category_select", new Bundle());
        } else {
            analytics.logEvent("select_category__category_deselect", new Bundle());
        }

        holder.checkBox.setState(isChecked ? CheckBoxStateEnum.CHECKED : CheckBoxStateEnum.UNCHECKED);

        checkCategory(position, categoryDTO, isChecked);

        // Recomputes the business check state from the displayed rows before rebinding.
        timelineBusiness.initChecked(categories);
        notifyDataSetChanged();
        EventBusUtil.getInstance().post(new FabSaveEditionEvent());
    }

    /**
     * Same order as a category click: log, update state, recompute, rebind, post the event.
     */
    private void onSubcategoryCheckChanged(int position, CategoryDTO categoryDTO, int subcategoryPosition, boolean isChecked) {

        if (isChecked) {
            analytics.logEvent("select_category__subcategory_select", new Bundle());
        } else {
            analytics.logEvent("select_category__subcategory_deselect", new Bundle());
        }

        updateSubcategoryState(position, categoryDTO, subcategoryPosition, isChecked);
        timelineBusiness.initChecked(categories);
        notifyDataSetChanged();
        EventBusUtil.getInstance().post(new FabSaveEditionEvent());

    }

    /**
     * Filter rows are copies, so the click is applied to the master entry found through the stored
     * category position (and subcategory position). A subcategory is set directly before
     * updateSubcategoryState recomputes its parent.
     */
    private void onFilterItemClick(CategoryDTO category, CategoryFilterViewHolder holder, View v) {
        final CategoryDTO filteredArrList = timelineBusiness.getCategories().get(category.getCategoryPosition());
        final boolean isChecked = holder.subcategoryCheckBox.isChecked();

        if (category.isSubcategory()) {
            BaseModelCustomize categoryDTO = filteredArrList.getSubcategories().get(category.getSubcategoryPosition());

            if (isChecked) {
                categoryDTO.check();
            } else {
                categoryDTO.uncheck();
            }

            if (isChecked) {
                analytics.logEvent("select_category__subcategory_select", new Bundle());
            } else {
                analytics.logEvent("select_category__subcategory_deselect", new Bundle());
            }

            updateSubcategoryState(category.getCategoryPosition(), filteredArrList, category.getSubcategoryPosition(), isChecked);

        } else {
            if (isChecked) {
                analytics.logEvent("select_category__category_select", new Bundle());
            } else {
                analytics.logEvent("select_category__category_deselect", new Bundle());
            }

            checkCategory(category.getCategoryPosition(), filteredArrList, isChecked);
        }

        // Copies the state the master entry ended with back onto the filter row, so the row
        // matches the master after rebinding.
        if (category.isSubcategory()) {
            category.setChecked(filteredArrList.getSubcategories().get(category.getSubcategoryPosition()).isChecked());
            category.setState(filteredArrList.getSubcategories().get(category.getSubcategoryPosition()).getState());
        } else {
            category.setChecked(filteredArrList.isChecked());
            category.setState(filteredArrList.getState());
        }

        holder.subcategoryCheckBox.setState(category.getState());

        notifyDataSetChanged();
        EventBusUtil.getInstance().post(new FabSaveEditionEvent());
    }
}
