package br.com.velvilor.app.ui.baseactivity;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import br.com.velvilor.app.models.OfferObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared ViewModel across Fragments to exchange data
 */

public class SharedViewModel extends ViewModel {

    /**
     * liveOffers holds an observable list of offers. offers starts as a separate empty mutable
     * list.
     */
    private final MutableLiveData<List<OfferObject>> liveOffers = new MutableLiveData<>();
    private final List<OfferObject> offers = new ArrayList<>();

}
