/*
 * Holds a LiveData flag that records whether a category selection was saved.
 */
package br.com.velvilor.app.ui.offer.customize;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class CustomizeTimelineObserver extends ViewModel {

    private final MutableLiveData<Boolean> changeSaved = new MutableLiveData<>();

    public LiveData<Boolean> getChangeSaved() {
        return changeSaved;
    }

    public void setChangeSaved(int value) {
        // Only the int 1 maps to true, and every other value stores false.
        changeSaved.setValue(value == 1);
    }

    public void clear() {
        changeSaved.setValue(false);
    }
}
