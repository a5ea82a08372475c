/*
 * A ViewModel that holds observable state for a timed check for new offers: whether checking is
 * enabled, whether the timer is running, the delay, and the last lifecycle state the screen
 * reported. Every setter uses setValue, so it must run on the main thread. Only lifeCycleState
 * starts with a value (ON_RESUME); the other three hold null until they are first set, so their
 * observers must handle null.
 */
package br.com.velvilor.app.ui.timeline;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class TimerCheckForNewOffersViewModel extends ViewModel {

    public enum LifeCycle {
        ON_RESUME,
        ON_PAUSE,
        ON_STOP,
    }

    public MutableLiveData<Boolean> checkEnabled = new MutableLiveData<>();
    public MutableLiveData<Boolean> timerRunning = new MutableLiveData<>();
    public MutableLiveData<Integer> delay = new MutableLiveData<>();
    public MutableLiveData<LifeCycle> lifeCycleState = new MutableLiveData<>(LifeCycle.ON_RESUME);

    public MutableLiveData<Integer> getDelay() {
        return delay;
    }

    public MutableLiveData<LifeCycle> getLifeCycleState() {
        return lifeCycleState;
    }

    public MutableLiveData<Boolean> isCheckEnabled() {
        return checkEnabled;
    }

    public MutableLiveData<Boolean> isTimerRunning() {
        return timerRunning;
    }

    public void setDelay(int delay) {
        this.delay.setValue(delay);
    }

    public void setLifeCycleState(LifeCycle lifeCycle) {
        this.lifeCycleState.setValue(lifeCycle);
    }

    public void setTimerRunning(boolean isRunning) {
        this.timerRunning.setValue(isRunning);
    }

    public void setCheckEnabled(boolean enabled) {
        this.checkEnabled.setValue(enabled);
    }

}
