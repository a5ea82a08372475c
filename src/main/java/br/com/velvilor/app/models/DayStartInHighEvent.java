package br.com.velvilor.app.models;

import br.com.velvilor.app.enums.DayStartEnum;

/**
 * Posted on the event bus when the user picks the period of the best offers list.
 */
public class DayStartInHighEvent {

    private final DayStartEnum dayStart;

    public DayStartInHighEvent(DayStartEnum dayStart) {
        this.dayStart = dayStart;
    }

    public DayStartEnum getDayStart() {
        return dayStart;
    }
}
