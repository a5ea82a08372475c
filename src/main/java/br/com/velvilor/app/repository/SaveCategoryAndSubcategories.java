package br.com.velvilor.app.repository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The hidden category and subcategory ids as they were when the customize screen loaded, so the
 * screen can tell whether the user changed anything.
 */
public final class SaveCategoryAndSubcategories {

    private static List<String> sCategories = new ArrayList<>();
    private static List<String> sSubcategories = new ArrayList<>();

    private SaveCategoryAndSubcategories() {
    }

    public static void saveCategories(List<String> categoryIds) {
        sCategories = new ArrayList<>(categoryIds);
    }

    public static void saveSubcategories(List<String> subcategoryIds) {
        sSubcategories = new ArrayList<>(subcategoryIds);
    }

    /**
     * True when the ids differ from the saved ones, order aside.
     */
    public static boolean hasCategoryChanges(List<String> categoryIds) {
        return !new HashSet<>(categoryIds).equals(new HashSet<>(sCategories));
    }

    public static boolean hasSubcategoryChanges(List<String> subcategoryIds) {
        return !new HashSet<>(subcategoryIds).equals(new HashSet<>(sSubcategories));
    }
}
