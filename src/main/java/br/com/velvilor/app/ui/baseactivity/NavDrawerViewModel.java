/*
 * Holds drawer UI state as LiveData: a settable title and the user's experience points. Both are
 * exposed to observers only as read-only LiveData.
 */
package br.com.velvilor.app.ui.baseactivity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class NavDrawerViewModel extends ViewModel {

    private final MutableLiveData<String> navTitle = new MutableLiveData<>();
    public void setNavTitle(String value) {
        // setValue must run on the main thread, and observers receive the new title on their next
        // active state.
        navTitle.setValue(value);
    }
    public LiveData<String> getNavTitle() {
        return navTitle;
    }

    /**
     * The user's experience points shown in the drawer header.
     */
    private final MutableLiveData<String> userXp = new MutableLiveData<>();

    public LiveData<String> getUserXp() {
        return userXp;
    }

}
