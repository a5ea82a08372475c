/*
 * Wraps the "categories" array of the reply; Gson builds one Category per element, and the list
 * stays null when the key is absent.
 */
package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the offer category list.
 */
public class CategoriesResponse {

    @SerializedName("categories")
    @Expose
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}
