/*
 * Binds the generic carousel scroll tracker to the featured-stores logo row, with fixed begin,
 * middle and end event names.
 */
package br.com.velvilor.app.firebase;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Scroll analytics of the featured-stores logo row on the stores tab.
 */
public class OnScrollHighlightedStore extends OnScrollListenerEvent {

    public OnScrollHighlightedStore(RecyclerView recyclerView, FirebaseAnalytics firebaseAnalytics) {
        // The appear name is null, and the parent's log drops empty names, so nothing is logged at
        // construction.
        super(recyclerView, firebaseAnalytics, null,
                "filter_offers__stores_logo_begin",
                "filter_offers__stores_logo_middle",
                "filter_offers__stores_logo_end");
    }
}
