package br.com.velvilor.app.firebase;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Scroll analytics of the "hottest offers" small-cards carousel, with the banner's event names.
 */
public class OnScrollHottestOffers extends OnScrollListenerEvent {

    public OnScrollHottestOffers(RecyclerView recyclerView, FirebaseAnalytics firebaseAnalytics,
                                 String appearEvent, String beginEvent, String middleEvent,
                                 String finishEvent) {
        super(recyclerView, firebaseAnalytics, appearEvent, beginEvent, middleEvent, finishEvent);
    }
}
