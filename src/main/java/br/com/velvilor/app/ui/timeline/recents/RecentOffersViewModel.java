/*
 * Holds timeline data for the recent-offers screen as LiveData and plain lists, and reaches stored
 * offers through the RoomDatabaseRepo singleton.
 */
package br.com.velvilor.app.ui.timeline.recents;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import br.com.velvilor.app.gateways.database.entity.OfferEntity;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.repository.RoomDatabaseRepo;

import java.util.ArrayList;
import java.util.List;

public class RecentOffersViewModel extends ViewModel {

    public MutableLiveData<List<String>> categoryIdsLiveData = new MutableLiveData<>();

    public MutableLiveData<List<OfferObject>> offersLiveData = new MutableLiveData<>();

    /**
     * Plain list kept apart from categoryIdsLiveData; the setter replaces the reference and posts
     * nothing.
     */
    public List<String> categoryIds = new ArrayList<>();

    public void clearOffers() {
        // Empties the current list in place without setting a new value, so observers are not
        // notified.
        if (offersLiveData != null && offersLiveData.getValue() != null) {
            offersLiveData.getValue().clear();
        }
    }

    public void clearLocalOffers() {
        RoomDatabaseRepo.getInstance().clearOffers();
    }

    public LiveData<List<OfferEntity>> getStoredOffers() {
        return RoomDatabaseRepo.getInstance().getOffers();
    }

    public List<String> getCategoryIds() {
        return categoryIds;
    }

    public MutableLiveData<List<OfferObject>> getOffersLiveData() {
        return offersLiveData;
    }

    public void setCategoryIds(final List<String> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public void postOffers(final List<OfferObject> offers) {
        // postValue lets callers on any thread publish; observers receive the value later on the
        // main thread.
        offersLiveData.postValue(offers);
    }
}
