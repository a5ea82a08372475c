package br.com.velvilor.app.ui.search;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Search screen state kept across configuration changes: the wishlist terms (as ids) to offer in
 * the finished-offers banner. An empty list means there is no banner to show.
 */
public class SearchViewModel extends ViewModel {

    private final MutableLiveData<List<String>> mWishlistTerms = new MutableLiveData<>();

    public LiveData<List<String>> getWishlistTerms() {
        return mWishlistTerms;
    }

    public void setWishlistTerms(List<String> wishlistTerms) {
        mWishlistTerms.setValue(wishlistTerms);
    }

    public void clear() {
        mWishlistTerms.setValue(new ArrayList<>());
    }
}
