package br.com.velvilor.app.events;

import br.com.velvilor.app.models.Place;

/**
 * A city was picked in the onboarding city list.
 */
public class SelectedCityEvent {
    private final Place place;

    public SelectedCityEvent(Place place) {
        this.place = place;
    }

    public Place getPlace() {
        return place;
    }
}
