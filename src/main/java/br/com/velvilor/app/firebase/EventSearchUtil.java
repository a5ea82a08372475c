package br.com.velvilor.app.firebase;

import android.app.Activity;
import android.os.Bundle;

import br.com.velvilor.app.enums.SearchTypeEnum;
import br.com.velvilor.app.gateways.CustomRestAdapter;

/**
 * Search analytics shared by the search screen and its result tabs.
 */
public final class EventSearchUtil {

    private EventSearchUtil() {
    }

    /**
     * Logs the event with the search section it happened in (SearchTypeEnum id).
     */
    public static void logSearchEvent(int searchTypeId, String event, Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putString("search_type", SearchTypeEnum.getTypeById(searchTypeId).getDescription());
        FirebaseUtil.getInstance(activity).logEvent(event, bundle);
    }

    public static void logTabSelected(int position, Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt("tab", position);
        FirebaseUtil.getInstance(activity).logEvent("search__tab_select", bundle);
    }

    public static void logSearchResult() {
        FirebaseUtil.getInstance(CustomRestAdapter.getAppContext()).logEvent("search__result");
    }
}
