package br.com.velvilor.app.models.categoryfilter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the categories and subcategories the user hid from the timeline.
 */
public class HiddenCategoriesDTO {

    @SerializedName("categories")
    @Expose
    private List<CategoryDTO> categories;
    @SerializedName("subcategories")
    @Expose
    private List<SubcategoryDTO> subcategories;

    public List<CategoryDTO> getCategories() {
        return categories;
    }

    public List<SubcategoryDTO> getSubcategories() {
        return subcategories;
    }
}
