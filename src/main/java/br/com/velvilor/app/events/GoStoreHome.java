package br.com.velvilor.app.events;

/**
 * Asks to open the store page of an offer: the store id and title.
 */
public class GoStoreHome {
    private final String storeId;
    private final String storeTitle;

    public GoStoreHome(String storeId, String storeTitle) {
        this.storeId = storeId;
        this.storeTitle = storeTitle;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreTitle() {
        return storeTitle;
    }
}
