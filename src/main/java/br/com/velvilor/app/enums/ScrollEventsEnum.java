/*
 * Groups the event names for a scrolling smart banner on stories, one name per stage: appear,
 * begin, middle, end and close.
 */
package br.com.velvilor.app.enums;

import androidx.annotation.NonNull;

public enum ScrollEventsEnum {

    STORIES(
            "smartbanner_stories__logo_appear",
            "smartbanner_stories__logo_begin",
            "smartbanner_stories__logo_middle",
            "smartbanner_stories__logo_end",
            "smartbanner_stories__logo_close"
    );

    private final String appear, middle, begin, finish, close;

    /**
     * Parameters run appear, begin, middle, finish, close, which differs from the field
     * declaration order; the constant's strings follow this parameter order.
     */
    ScrollEventsEnum(String appear, String begin, String middle, String finish, String close) {
        this.appear = appear;
        this.middle = middle;
        this.begin = begin;
        this.finish = finish;
        this.close = close;
    }

    public String getAppear() {
        return appear;
    }

    public String getBegin() {
        return begin;
    }

    public String getClose() {
        return close;
    }

    public String getFinish() {
        return finish;
    }

    public String getMiddle() {
        return middle;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the appear, begin, middle and finish names.
        return "OnScrollListenerEnum{" +
                "appear='" + appear + '\'' +
                ", begin='" + begin + '\'' +
                ", middle='" + middle + '\'' +
                ", finish='" + finish + '\'' +
                '}';
    }
}
