/*
 * Holds timeline state in an Android ViewModel: an offers LiveData the screen observes, a list of
 * category ids, and access to offers stored through the RoomDatabaseRepo singleton, whose
 * getAllOffers LiveData is returned as is.
 */
package br.com.velvilor.app.ui.timeline.offersinhigh;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import br.com.velvilor.app.gateways.database.entity.OfferEntity;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.repository.RoomDatabaseRepo;

import java.util.ArrayList;
import java.util.List;

public class OffersInHighViewModel extends ViewModel {

    public MutableLiveData<List<String>> stringsLiveData = new MutableLiveData<>();
    public MutableLiveData<List<OfferObject>> offersLiveData = new MutableLiveData<>();
    public List<String> categoryIds = new ArrayList<>();

    public void setCategoryIds(List<String> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public List<String> getCategoryIds() {
        return categoryIds;
    }

    public MutableLiveData<List<OfferObject>> getOffersLiveData() {
        return offersLiveData;
    }

    public void postOffers(List<OfferObject> offers) {
        // postValue hands the list to the main thread, so this can be called from any thread, and
        // a second post made before delivery replaces the first.
        this.offersLiveData.postValue(offers);
    }

    public void clearOffers() {
        // Empties the held list in place without posting a value, so observers are not notified,
        // and any other holder of the same list object sees it empty.
        if (offersLiveData != null && offersLiveData.getValue() != null) {
            offersLiveData.getValue().clear();
        }
    }

    public void clearStoredOffers() {
        RoomDatabaseRepo.getInstance().deleteAllOffers();
    }

    public LiveData<List<OfferEntity>> loadStoredOffers() {
        return RoomDatabaseRepo.getInstance().getAllOffers();
    }
}
