/*
 * Keeps the lowest-price tab's in-memory offer list in LiveData and passes stored-offer reads and
 * deletes through to the RoomDatabaseRepo singleton.
 */
package br.com.velvilor.app.ui.timeline.lowest;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import br.com.velvilor.app.gateways.database.entity.OfferEntity;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.repository.RoomDatabaseRepo;

import java.util.List;

public class LowestPriceViewModel extends ViewModel {

    private final MutableLiveData<List<OfferObject>> offers = new MutableLiveData<>();

    /**
     * Empties the current list in place without setting a new value, so observers are not
     * notified; a null list is left alone.
     */
    public void clearOffers() {
        if (offers != null && offers.getValue() != null) {
            offers.getValue().clear();
        }
    }

    public void clearStoredOffers() {
        RoomDatabaseRepo.getInstance().deleteAllOffers();
    }

    public LiveData<List<OfferEntity>> getStoredOffers() {
        return RoomDatabaseRepo.getInstance().getAllOffers();
    }

    public MutableLiveData<List<OfferObject>> getOffers() {
        return offers;
    }

    public void setOffers(List<OfferObject> offers) {
        this.offers.setValue(offers);
    }
}
