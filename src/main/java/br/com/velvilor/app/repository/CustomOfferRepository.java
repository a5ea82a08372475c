/*
 * Reads and changes the categories and subcategories the user hid from their timeline. Each
 * request builds a CustomTimelineApiInterface from the current Retrofit and hands it, with the
 * caller's listener, to ApiResource.enqueue. The count of hidden categories is stored locally, in
 * the LocalPreferencesRepository the instance was built with. None of the server calls here update
 * that count, so it changes only through setTotalHiddenCategories.
 */
package br.com.velvilor.app.repository;

import android.content.Context;

import br.com.velvilor.app.gateways.ApiResource;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.CustomTimelineApiInterface;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.categoryfilter.CategoryDTO;
import br.com.velvilor.app.models.categoryfilter.HiddenCategoriesDTO;
import br.com.velvilor.app.models.categoryfilter.SubcategoryDTO;
import br.com.velvilor.app.ui.adapters.CheckedCustomizeCategory;

import java.util.List;

/**
 * The user's custom timeline: the categories and subcategories hidden on the server, and the local
 * count of hidden ones ("br.com.TOTAL_HIDDEN_CATEGORIES" in the local preferences).
 */
public class CustomOfferRepository {

    private static final String KEY_TOTAL_HIDDEN = "br.com.TOTAL_HIDDEN_CATEGORIES";

    /**
     * The shared instance, which getInstance rebuilds whenever the preferences singleton it wraps
     * is replaced.
     */
    private static CustomOfferRepository sInstance;

    private final LocalPreferencesRepository mPreferences;

    private CustomOfferRepository(LocalPreferencesRepository preferences) {
        mPreferences = preferences;
    }

    /**
     * Synchronized so that two threads cannot each build an instance. The check compares
     * references, so a new LocalPreferencesRepository (for example, after the application context
     * changed) gives a new repository bound to it.
     */
    public static synchronized CustomOfferRepository getInstance(Context context) {
        LocalPreferencesRepository preferences = LocalPreferencesRepository.getInstance(context);
        if (sInstance == null || sInstance.mPreferences != preferences) {
            sInstance = new CustomOfferRepository(preferences);
        }
        return sInstance;
    }

    /**
     * Made per request, so each request uses the Retrofit that CustomRestAdapter returns at call
     * time.
     */
    private CustomTimelineApiInterface api() {
        return CustomRestAdapter.getRetrofit().create(CustomTimelineApiInterface.class);
    }

    /**
     * All categories with their subcategories.
     */
    public void fetchCategories(OnFinishedListener<List<CategoryDTO>> listener) {
        ApiResource.enqueue(api().getAllCategoriesAndSubcategories(), listener);
    }

    public void fetchHiddenCategories(OnFinishedListener<HiddenCategoriesDTO> listener) {
        ApiResource.enqueue(api().getHiddenCategories(), listener);
    }

    /**
     * Sends the same request as fetchHiddenCategories. This method and loadHiddenCategories only
     * delegate to it.
     */
    public void getHiddenCategories(OnFinishedListener<HiddenCategoriesDTO> listener) {
        fetchHiddenCategories(listener);
    }

    public void loadHiddenCategories(OnFinishedListener<HiddenCategoriesDTO> listener) {
        fetchHiddenCategories(listener);
    }

    public void hideCategory(CategoryDTO category, OnFinishedListener<HiddenCategoriesDTO> listener) {
        ApiResource.enqueue(api().postAddOneCategoryExclude(category), listener);
    }

    public void hideSubcategory(SubcategoryDTO subcategory, OnFinishedListener<HiddenCategoriesDTO> listener) {
        ApiResource.enqueue(api().postAddOneSubcategoryExclude(subcategory), listener);
    }

    /**
     * Replaces the hidden set with the checked categories and subcategories.
     */
    public void saveHiddenCategories(CheckedCustomizeCategory checked, OnFinishedListener<HiddenCategoriesDTO> listener) {
        // The checked selection object is sent as the request body as it stands; nothing is
        // filtered or validated here.
        ApiResource.enqueue(api().postHiddenCategory(checked), listener);
    }

    /**
     * Gives 0 when no count was ever stored. The value is local only and is never read from the
     * server answers in this class.
     */
    public int getTotalHiddenCategories() {
        return mPreferences.getInt(KEY_TOTAL_HIDDEN, 0);
    }

    /**
     * Goes through SharedPreferences apply, so a read right after sees the new count while the
     * disk write finishes in the background.
     */
    public void setTotalHiddenCategories(int total) {
        mPreferences.putInt(KEY_TOTAL_HIDDEN, total);
    }
}
