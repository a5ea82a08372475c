package br.com.velvilor.app.ui.main;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import br.com.velvilor.app.models.ratings.Rating;

import java.util.List;

/**
 * Holds the offer ratings that the detail screen reads from the local database.
 */
public class RatingsViewModel extends ViewModel {

    private final MutableLiveData<List<Rating>> mRatings = new MutableLiveData<>();

    public void setRatings(List<Rating> ratings) {
        mRatings.setValue(ratings);
    }
}
