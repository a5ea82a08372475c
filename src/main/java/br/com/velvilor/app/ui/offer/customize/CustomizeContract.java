/*
 * Specifies how the category customization screen and its presenter cooperate. The presenter
 * fetches all categories and the hidden ones and saves selections. The view is told to show,
 * refresh or report failure for each of these steps.
 */
package br.com.velvilor.app.ui.offer.customize;

import br.com.velvilor.app.models.categoryfilter.CategoryDTO;
import br.com.velvilor.app.mvp.BaseContract;
import br.com.velvilor.app.ui.adapters.CheckedCustomizeCategory;

import java.util.List;

/**
 * Contract class for Customize
 */

public interface CustomizeContract {

    interface MvpView extends BaseContract.MvpView {

        void showRecyclerView();

        void successfulChange();

        void failedToFetchHiddenCategories();

        void updateAdapter(List<CategoryDTO> categoryDTOList);

        void failedInitCategories();

        void failedApplyHiddenCategories();

        void updateHiddenCategories(List<CategoryDTO> categoryDTOList);
    }

    interface MvpPresenter {
        void loadHiddenCategories();

        void initializeCategories();

        void setOptionsSelected(CheckedCustomizeCategory checkedCustomizeCategory);
    }
}
