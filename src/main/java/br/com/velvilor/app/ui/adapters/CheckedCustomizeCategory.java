/*
 * Process-wide singleton recording which categories and subcategories are checked, keyed by
 * category position. checkedCategories and selectedSubcategories are the working maps. categoryIds
 * and subcategoryIds are flat lists rebuilt from them only by the refresh methods, so callers
 * refresh after updating and before reading. deferredSubcategories parks a position's set while
 * its whole category is checked.
 */
package br.com.velvilor.app.ui.adapters;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CheckedCustomizeCategory {

    /**
     * Created lazily by getInstance; reset drops it so the next getInstance starts empty.
     */
    private static CheckedCustomizeCategory instance;

    /**
     * The two id lists carry Gson names "categories" and "subcategories"; both getters hand out
     * the live lists.
     */
    @SerializedName("categories")
    private final List<String> categoryIds = new ArrayList<>();

    @SerializedName("subcategories")
    private final List<String> subcategoryIds = new ArrayList<>();

    /**
     * Category position to id. HashMap iteration order is unspecified, so categoryIds need not
     * follow position order.
     */
    private final HashMap<Integer, String> checkedCategories = new HashMap<>();
    private final HashMap<Integer, Set<String>> selectedSubcategories = new HashMap<>();
    /**
     * Sets moved out of selectedSubcategories while their category is fully checked;
     * restoreSubcategories moves one back.
     */
    private final HashMap<Integer, Set<String>> deferredSubcategories = new HashMap<>();
    private boolean active = false;

    public static CheckedCustomizeCategory getInstance() {

        if (instance == null) {
            instance = new CheckedCustomizeCategory();
        }
        return instance;
    }

    public List<String> getCategoryIds() {
        return this.categoryIds;
    }

    public List<String> getSubcategoryIds() {
        return this.subcategoryIds;
    }

    /**
     * A null id or position is ignored, even when unchecking; otherwise unchecking removes by
     * position alone.
     */
    public void updateCategory(boolean isChecked, Integer position, String categoryId) {
        if (categoryId == null
                || position == null) {
            return;
        }

        if (isChecked) {
            checkedCategories.put(position, categoryId);
        } else {
            checkedCategories.remove(position);
        }
    }

    public void removeSubcategories(int position) {
        selectedSubcategories.remove(position);
    }

    public void putSubcategories(Integer position, Set<String> checked) {
        if (checked == null || position == null) {
            return;
        }
        selectedSubcategories.put(position, checked);
    }

    public static void reset() {
        instance = null;
    }

    /**
     * Replaces the map's contents, not the field itself; null leaves the current selection.
     */
    public void setSelectedSubcategories(HashMap<Integer, Set<String>> selected) {

        if (selected == null) {
            return;
        }

        this.selectedSubcategories.clear();
        this.selectedSubcategories.putAll(selected);
    }

    public void refreshCategoryIds() {
        categoryIds.clear();

        for (final Map.Entry<Integer, String> map : checkedCategories.entrySet()) {
            categoryIds.add(map.getValue());
        }
    }

    public void refreshSubcategoryIds() {
        subcategoryIds.clear();

        for (final Map.Entry<Integer, Set<String>> map : selectedSubcategories.entrySet()) {
            final Set<String> subcategories = map.getValue();
            subcategoryIds.addAll(subcategories);
        }
    }

    /**
     * Does nothing if no set exists for the position; otherwise moves it from selected to
     * deferred.
     */
    public void deferSubcategories(int position) {
        if (!selectedSubcategories.containsKey(position)) {
            return;
        }
        deferredSubcategories.put(position, selectedSubcategories.get(position));
        selectedSubcategories.remove(position);
    }

    /**
     * Does nothing while a set is present or none is parked; otherwise moves the parked entry back.
     */
    public void restoreSubcategories(int position) {
        if (selectedSubcategories.containsKey(position)
                || !deferredSubcategories.containsKey(position)) {
            return;
        }
        selectedSubcategories.put(position, deferredSubcategories.get(position));
        deferredSubcategories.remove(position);
    }

    @Override
    public String toString() {
        return "CheckedCategory{"
                + "categoriesId=" + categoryIds
                + ", subcategoriesId=" + subcategoryIds + '}';
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
