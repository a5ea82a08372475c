// Stand-in for livefront Bridge (com.github.livefront:bridge, not served): keeps a target's saved
// state out of the system Bundle. The state the SavedStateHandler writes is held in memory under
// a UUID, and only that UUID goes into the Bundle, so the state comes back after a Bundle round
// trip (e.g. a configuration change) within the process. Using it before initialize throws
// IllegalStateException.
package com.livefront.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public final class Bridge {

    private static final String KEY_UUID = "com.livefront.bridge.Bridge.uuid";

    private static SavedStateHandler savedStateHandler;
    private static final Map<String, Bundle> states = new HashMap<>();
    private static final Map<Object, String> uuids = new WeakHashMap<>();

    private Bridge() {
    }

    public static synchronized void initialize(Context context, SavedStateHandler handler) {
        if (handler == null) {
            throw new IllegalArgumentException("savedStateHandler must not be null");
        }
        savedStateHandler = handler;
    }

    public static synchronized void saveInstanceState(Object target, Bundle state) {
        SavedStateHandler handler = checkInitialized();
        if (target == null || state == null) {
            return;
        }
        String uuid = uuids.get(target);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            uuids.put(target, uuid);
        }
        Bundle saved = new Bundle();
        handler.saveInstanceState(target, saved);
        states.put(uuid, saved);
        state.putString(KEY_UUID, uuid);
    }

    public static synchronized void restoreInstanceState(Object target, Bundle state) {
        SavedStateHandler handler = checkInitialized();
        if (target == null || state == null) {
            return;
        }
        String uuid = state.getString(KEY_UUID);
        if (uuid == null) {
            return;
        }
        uuids.put(target, uuid);
        Bundle saved = states.get(uuid);
        if (saved != null) {
            handler.restoreInstanceState(target, new Bundle(saved));
        }
    }

    /**
     * Forgets the target. Its stored state is dropped only when the target is gone for good (an
     * Activity finishing, a Fragment being removed or its Activity finishing, or any other
     * object); state saved before a configuration change or a system-initiated destroy is kept
     * for the new instance to restore.
     */
    public static synchronized void clear(Object target) {
        checkInitialized();
        if (target == null) {
            return;
        }
        String uuid = uuids.remove(target);
        if (uuid != null && isGoneForGood(target)) {
            states.remove(uuid);
        }
    }

    private static boolean isGoneForGood(Object target) {
        if (target instanceof Activity) {
            Activity activity = (Activity) target;
            return !activity.isChangingConfigurations() && activity.isFinishing();
        }
        if (target instanceof Fragment) {
            Fragment fragment = (Fragment) target;
            Activity activity = fragment.getActivity();
            if (activity != null && activity.isChangingConfigurations()) {
                return false;
            }
            return fragment.isRemoving() || (activity != null && activity.isFinishing());
        }
        return true;
    }

    private static SavedStateHandler checkInitialized() {
        if (savedStateHandler == null) {
            throw new IllegalStateException("You must first call initialize before calling any other methods");
        }
        return savedStateHandler;
    }
}
