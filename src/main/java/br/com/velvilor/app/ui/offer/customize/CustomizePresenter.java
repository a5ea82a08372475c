/*
 * Loads the category tree, overlays the user's hidden categories on it, and saves new selections.
 * Each step is an asynchronous repository call whose listener reports back to the view. The
 * fetched list is kept in the categories field and indexed in place. loadHiddenCategories reads
 * that field, so it needs a prior successful initializeCategories; before that, the marking calls
 * receive a null list.
 */
package br.com.velvilor.app.ui.offer.customize;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.business.CustomizeTimelineBusiness;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.BaseModelCustomize;
import br.com.velvilor.app.models.categoryfilter.CategoryDTO;
import br.com.velvilor.app.models.categoryfilter.HiddenCategoriesDTO;
import br.com.velvilor.app.models.categoryfilter.SubcategoryDTO;
import br.com.velvilor.app.repository.CustomOfferRepository;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.ui.adapters.CheckedCustomizeCategory;

import java.util.List;

public class CustomizePresenter implements CustomizeContract.MvpPresenter {
    private final CustomizeContract.MvpView view;
    private final CustomOfferRepository repository;
    private final CustomizeTimelineBusiness timelineBusiness;
    /**
     * This is null until the first successful fetch, and each successful hidden-category load
     * replaces it with the marked result.
     */
    private List<CategoryDTO> categories;

    public CustomizePresenter(CustomizeContract.MvpView view, CustomOfferRepository repository) {
        this.view = view;
        this.repository = repository;
        this.timelineBusiness = new CustomizeTimelineBusiness();
    }

    @Override
    public void initializeCategories() {

        final OnFinishedListener<List<CategoryDTO>> onCategoryListener = new OnFinishedListener<List<CategoryDTO>>() {

            @Override
            public void onStart() { }

            @Override
            public void onSuccess(@NonNull List<CategoryDTO> categories) {

                view.showProgress(false);
                view.showRecyclerView();

                // The category count is persisted in Hawk under this key.
                HawkUtil.put("br.com.TOTAL_CATEGORIES_KEY", categories.size());
                CustomizePresenter.this.categories = categories;

                // Store each category's index and each subcategory's indexes
                for (int i = 0; i < CustomizePresenter.this.categories.size(); i++) {
                    final CategoryDTO cat = CustomizePresenter.this.categories.get(i);
                    cat.setCategoryPosition(i);
                    final List<SubcategoryDTO> subcategories = cat.getSubcategories();
                    for (int y = 0; y < subcategories.size(); y++) {
                        final BaseModelCustomize sub = subcategories.get(y);
                        sub.setCategoryPosition(i);
                        sub.setSubcategoryPosition(y);
                    }
                }

                view.updateAdapter(categories);
            }

            @Override
            public void onError(@Nullable Throwable tr, int errorCode, String statusMessage) {
                view.failedInitCategories();
            }
        };

        repository.fetchCategories(onCategoryListener);
    }

    @Override
    public void loadHiddenCategories() {
        OnFinishedListener<HiddenCategoriesDTO> onHiddenListener = new OnFinishedListener<HiddenCategoriesDTO>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(@NonNull HiddenCategoriesDTO data) {
                final List<CategoryDTO> hiddenCategories = data.getCategories();
                final List<SubcategoryDTO> hiddenSubcategories = data.getSubcategories();
                // When nothing is hidden, the method returns early and neither the stored list nor
                // the view changes.
                if (hiddenCategories.isEmpty() && hiddenSubcategories.isEmpty()) {
                    return;
                }

                // Marking runs in a fixed order: categories first, then subcategories, then
                // syncCategoryState over the result. Each step's output replaces the field, and
                // the view receives the full list, not only the hidden entries.
                categories = timelineBusiness.markCategories(categories, hiddenCategories);
                categories = timelineBusiness.markSubcategories(categories, hiddenSubcategories);
                categories = timelineBusiness.syncCategoryState(categories);
                view.updateHiddenCategories(categories);
            }

            @Override
            public void onError(@Nullable Throwable tr, int errorCode, String statusMessage) {
                view.failedApplyHiddenCategories();
            }
        };
        repository.fetchHiddenCategories(onHiddenListener);
    }

    @Override
    public void setOptionsSelected(CheckedCustomizeCategory checkedCustomizeCategory) {
        OnFinishedListener<HiddenCategoriesDTO> onChangeHiddenListener = new OnFinishedListener<HiddenCategoriesDTO>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(@NonNull HiddenCategoriesDTO data) {
                view.successfulChange();
            }

            @Override
            public void onError(@Nullable Throwable tr, int errorCode, String statusMessage) {
                view.failedToFetchHiddenCategories();
            }
        };
        repository.saveHiddenCategories(checkedCustomizeCategory, onChangeHiddenListener);
    }
}
