/*
 * A RecyclerView scroll listener that logs the appear event in its constructor; onScrolled, which
 * RecyclerView calls on each scroll step, then flips three one-shot flags as the start, middle and
 * end thresholds are met. Every event goes through log, which drops empty names. The flags belong
 * to each instance, so a new listener logs every milestone again.
 */
package br.com.velvilor.app.firebase;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.enums.ScrollEventsEnum;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.apache.commons.lang3.StringUtils;

/**
 * Scroll analytics for a horizontal carousel. The appear event is logged when the listener is
 * built; begin, middle and finish are logged once each, the first time a drag starts, reaches the
 * middle item and shows the last item. Empty event names are skipped.
 */
public class OnScrollListenerEvent extends RecyclerView.OnScrollListener {

    private final FirebaseAnalytics mFirebaseAnalytics;
    private final String mBeginEvent;
    private final String mMiddleEvent;
    private final String mFinishEvent;
    /**
     * One-shot guards: they are never reset, so each milestone is logged at most once per
     * listener.
     */
    private boolean mBeginLogged;
    private boolean mMiddleLogged;
    private boolean mFinishLogged;

    public OnScrollListenerEvent(RecyclerView recyclerView, FirebaseAnalytics firebaseAnalytics,
                                 String appearEvent, String beginEvent, String middleEvent,
                                 String finishEvent) {
        mFirebaseAnalytics = firebaseAnalytics;
        mBeginEvent = beginEvent;
        mMiddleEvent = middleEvent;
        mFinishEvent = finishEvent;
        // Logged in the constructor, so it counts even if no scroll ever happens.
        log(appearEvent);
    }

    /**
     * Event names missing from the banner fall back to the given enum's names.
     */
    public OnScrollListenerEvent(ScrollEventsEnum defaults, RecyclerView recyclerView,
                                 FirebaseAnalytics firebaseAnalytics, String appearEvent,
                                 String beginEvent, String middleEvent, String finishEvent) {
        // defaultIfEmpty swaps both null and "" for the enum's name; e.g. a banner giving only a
        // begin name gets the enum's appear, middle and finish names.
        this(recyclerView, firebaseAnalytics,
                StringUtils.defaultIfEmpty(appearEvent, defaults.getAppear()),
                StringUtils.defaultIfEmpty(beginEvent, defaults.getBegin()),
                StringUtils.defaultIfEmpty(middleEvent, defaults.getMiddle()),
                StringUtils.defaultIfEmpty(finishEvent, defaults.getFinish()));
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // onScrolled also fires after layout changes while the list is idle, and the position
        // lookups below need a LinearLayoutManager, so both cases are skipped.
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int count = layoutManager.getItemCount();

        if (!mBeginLogged) {
            mBeginLogged = true;
            log(mBeginEvent);
        }
        // With count 10, 10 / 2 = 5, so this fires once the last visible position reaches 5; with
        // count 1 it fires at position 0.
        if (!mMiddleLogged && layoutManager.findLastVisibleItemPosition() >= count / 2) {
            mMiddleLogged = true;
            log(mMiddleEvent);
        }
        // The last card has to be fully on screen: with count 10, position 9 must be completely
        // visible, and a partly shown last card does not count.
        if (!mFinishLogged && layoutManager.findLastCompletelyVisibleItemPosition() == count - 1) {
            mFinishLogged = true;
            log(mFinishEvent);
        }
    }

    /**
     * Shared by appear and all three milestones; a null or "" name is skipped, which is how a
     * subclass turns an event off.
     */
    private void log(String event) {
        if (StringUtils.isNotEmpty(event)) {
            mFirebaseAnalytics.logEvent(event, new Bundle());
        }
    }
}
