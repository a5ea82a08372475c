/*
 * Lazily created Otto bus singleton that tracks registered objects in a list, so each one is
 * passed to the base bus at most once.
 */
package br.com.velvilor.app.utils;

import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

public class EventBusUtil extends Bus {

    private static EventBusUtil instance;
    private final List<Object> registeredObjects = new ArrayList<>();

    private EventBusUtil() { }

    public static Bus getInstance() {
        if (instance == null) {
            instance = new EventBusUtil();
        }
        return instance;
    }

    // Registers each object only once
    @Override
    public void register(Object object) {
        // contains compares with equals, so two equal objects count as a single registration.
        if (!this.registeredObjects.contains(object)) {
            this.registeredObjects.add(object);
            super.register(object);
        }
    }

    @Override
    public void unregister(Object object) {
        // Unregistering an object that is not in the list does nothing and never reaches the base
        // bus.
        if (this.registeredObjects.contains(object)) {
            this.registeredObjects.remove(object);
            super.unregister(object);
        }
    }
}
