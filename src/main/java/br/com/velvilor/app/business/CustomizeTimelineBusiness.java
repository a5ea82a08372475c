/*
 * Tracks which timeline categories and subcategories are checked. It keeps its own copy of the
 * category list plus two maps keyed by a category's position: one from position to the category
 * id, one from position to the set of checked subcategory ids. initChecked seeds these maps from
 * the checked flags on the DTOs and pushes them to the CheckedCustomizeCategory singleton; the
 * check and uncheck methods then edit the maps by position, while the mark, sync and reset methods
 * change the checked state on the DTOs themselves.
 */
package br.com.velvilor.app.business;

import br.com.velvilor.app.models.categoryfilter.CategoryDTO;
import br.com.velvilor.app.models.categoryfilter.SubcategoryDTO;
import br.com.velvilor.app.ui.adapters.CheckedCustomizeCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CustomizeTimelineBusiness {

    /**
     * Position-keyed, so the keys are only meaningful while the list order matches the one they
     * were recorded against.
     */
    private final HashMap<Integer, String> checkedCategories = new HashMap();
    private final HashMap<Integer, Set<String>> checkedSubcategories = new HashMap();
    private final List<CategoryDTO> categories = new ArrayList<>();

    /**
     * The index must be valid in the list given to setCategories, otherwise List.get throws;
     * checking twice just rewrites the same entry.
     */
    public void checkCategory(final int index) {
        CategoryDTO category = categories.get(index);
        String categoryCode = String.valueOf(category.getId());

        this.checkedCategories.put(index, categoryCode);
    }

    /**
     * Does nothing when the category has no subcategories or when no set exists yet for its
     * position; sets appear only through initChecked or setCheckedSubcategories. Adding an id
     * already present leaves the set unchanged.
     */
    public void checkSubcategory(int categPosition, int position) {
        CategoryDTO category = this.categories.get(categPosition);
        if (category.getSubcategories().isEmpty()) {
            return;
        }

        final Set<String> set = (Set)this.checkedSubcategories.get(categPosition);
        SubcategoryDTO subcategory = category.getSubcategories().get(position);
        String subCategCode = String.valueOf(subcategory.getId());
        if (set != null) {
            set.add(subCategCode);
        }

    }

    /**
     * Checks every subcategory DTO of the category and returns the list the category gives; the id
     * sets are not touched.
     */
    public List<SubcategoryDTO> getSubcategories(int categPosition) {
        CategoryDTO category = this.categories.get(categPosition);
        List<SubcategoryDTO> subcategories = category.getSubcategories();

        for(int i = 0; i < subcategories.size(); ++i) {
            SubcategoryDTO item = subcategories.get(i);
            item.check();
        }

        return subcategories;
    }

    /**
     * Checks each category whose id appears in checked; it only ever sets the flag, so categories
     * already checked stay checked. The list passed in is returned.
     */
    public List<CategoryDTO> markCategories(List<CategoryDTO> categories, final List<CategoryDTO> checked) {
        for (int i = 0; i < categories.size(); i++) {
            CategoryDTO category = categories.get(i);
            for (int j = 0; j < checked.size(); ++j) {
                CategoryDTO ct = checked.get(j);
                final boolean foundCategory = (category.getId() == ct.getId());
                if (foundCategory) {
                    category.check();
                    break;
                }
            }
        }

        return categories;
    }

    /**
     * A checked category checks all its children; an unchecked one is marked partial once for each
     * checked child. For example an unchecked category whose children are checked and unchecked
     * gets markPartial once.
     */
    public List<CategoryDTO> syncCategoryState(List<CategoryDTO> model) {
        for (int i = 0; i < model.size(); i++) {
            CategoryDTO category = model.get(i);
            List<SubcategoryDTO> childs = category.getSubcategories();
            for (int j = 0; j < childs.size(); ++j) {
                SubcategoryDTO child = childs.get(j);
                if (category.isChecked()) {
                    child.check();
                }
                else {
                    if (child.isChecked()) {
                        category.markPartial();
                    }
                }
            }
        }

        return model;
    }

    /**
     * Checks every child whose id appears in subcategories, across all categories; unmatched
     * children keep their current state.
     */
    public List<CategoryDTO> markSubcategories(List<CategoryDTO> categories, List<SubcategoryDTO> subcategories) {
        for (int i = 0; i < categories.size(); i++) {
            CategoryDTO category = categories.get(i);
            List<SubcategoryDTO> childs = category.getSubcategories();
            for (int j = 0; j < childs.size(); ++j) {
                SubcategoryDTO child = childs.get(j);
                for (int k = 0; k < subcategories.size(); ++k) {
                    SubcategoryDTO subCateg = subcategories.get(k);
                    final boolean foundChild = (child.getId() == subCateg.getId());
                    if (foundChild) {
                        child.check();
                        break;
                    }
                }
            }
        }

        return categories;
    }

    public void uncheckSubcategory(int categPosition, int position) {
        CategoryDTO category = this.categories.get(categPosition);
        if (category.getSubcategories().isEmpty()) {
            return;
        }

        Set<String> set = (Set)this.checkedSubcategories.get(categPosition);
        SubcategoryDTO subcategory = category.getSubcategories().get(position);
        String subCateg = String.valueOf(subcategory.getId());
        // Removing an id that is absent leaves the set as it is.
        if (set != null && set.size() > 0) {
            set.remove(subCateg);
        }

    }

    /**
     * Rebuilds the subcategory set for every position but only adds checked categories to
     * checkedCategories; earlier entries for positions now unchecked are kept.
     */
    public void initChecked(List<CategoryDTO> categories) {

        for(int i = 0; i < categories.size(); ++i) {
            CategoryDTO category = categories.get(i);
            if (category.isChecked()) {
                this.checkedCategories.put(i, String.valueOf(category.getId()));
            }
            CheckedCustomizeCategory.getInstance().updateCategory(category.isChecked(), i, String.valueOf(category.getId()));
            Set<String> set = new LinkedHashSet();

            for (int j = 0; j < category.getSubcategories().size(); ++j) {
                SubcategoryDTO child = category.getSubcategories().get(j);
                if (child.isChecked()) {
                    set.add(String.valueOf(child.getId()));
                }
            }

            this.checkedSubcategories.put(i, set);
        }

        CheckedCustomizeCategory.getInstance().setSelectedSubcategories(this.checkedSubcategories);

        // After the full map is handed over, each fully checked category has its subcategory
        // selection removed in the singleton.
        for(int i = 0; i < categories.size(); ++i) {
            if (categories.get(i).isChecked()) {
                CheckedCustomizeCategory.getInstance().removeSubcategories(i);
            }
        }

        CheckedCustomizeCategory.getInstance().refreshCategoryIds();
        CheckedCustomizeCategory.getInstance().refreshSubcategoryIds();
    }

    /**
     * Unchecks the DTOs only; the id set for that position keeps its entries.
     */
    public List<SubcategoryDTO> resetSubcategories(int categPosition) {
        CategoryDTO category = this.categories.get(categPosition);
        List<SubcategoryDTO> subcategories = category.getSubcategories();

        for(int i = 0; i < subcategories.size(); ++i) {
            SubcategoryDTO item = subcategories.get(i);
            item.uncheck();
        }

        return subcategories;
    }

    public void setCategories(List<CategoryDTO> categories) {
        // A null list is ignored and the previous categories are kept.
        if (categories == null) {
            return;
        }

        this.categories.clear();
        this.categories.addAll(categories);
    }

    public void setCheckedSubcategories(int categPosition, Set<String> set) {
        this.checkedSubcategories.put(categPosition, set);
    }

    public List<CategoryDTO> getCategories() {
        return this.categories;
    }

    public Set<String> getCheckedSubcategories(int categPosition) {
        return (Set)this.checkedSubcategories.get(categPosition);
    }

    public void uncheckCategory(int categPosition) {
        this.checkedCategories.remove(categPosition);

    }
}
