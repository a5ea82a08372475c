package br.com.velvilor.app.firebase;

import android.os.BaseBundle;
import android.os.Bundle;

/**
 * Event names of the wishlist cards shown in search results ("final" card at the end of the list,
 * "top" card above it). One instance lives for one search session and is dropped when the user
 * leaves search.
 */
public class SearchTestAB {

    private static SearchTestAB instance;
    private final Bundle mParams = new Bundle();

    private SearchTestAB() {
        mParams.putString("final_click", "search__wishlist_final_click");
        mParams.putString("final_appear", "search__wishlist_final_appear");
        mParams.putString("top_click", "search__wishlist_top_click");
        mParams.putString("top_appear", "search__wishlist_top_appear");
    }

    public static SearchTestAB getInstance() {
        if (instance == null) {
            instance = new SearchTestAB();
        }
        return instance;
    }

    /**
     * Ends the search session; the next search starts a new one.
     */
    public static void onSearchExit() {
        instance = null;
    }

    public BaseBundle getParams() {
        return mParams;
    }
}
