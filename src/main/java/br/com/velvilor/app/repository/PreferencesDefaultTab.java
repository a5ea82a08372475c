package br.com.velvilor.app.repository;

/**
 * The timeline tab Main opens on. The tab id is stored in SecurityPreferences; it comes from the
 * user's choice in settings (which marks it as saved) or from remote config. "Pending" asks Main
 * to select that tab once the tabs exist.
 */
public class PreferencesDefaultTab {

    private static final String KEY_TAB = "br.com.DEFAULT_TAB";
    private static final String KEY_CHANGED = "br.com.DEFAULT_TAB_CHANGED";

    private static PreferencesDefaultTab sInstance;

    private final SecurityPreferences mPreferences;
    private boolean mPending;

    private PreferencesDefaultTab(SecurityPreferences preferences) {
        mPreferences = preferences;
    }

    public static synchronized PreferencesDefaultTab getInstance(SecurityPreferences preferences) {
        if (sInstance == null || sInstance.mPreferences != preferences) {
            sInstance = new PreferencesDefaultTab(preferences);
        }
        return sInstance;
    }

    /**
     * The user's choice in settings.
     */
    public void setTab(TabsEnum tab) {
        mPreferences.putInt(KEY_TAB, tab.getId());
    }

    /**
     * The default from remote config, used while the user saved none.
     */
    public void setDefaultTab(TabsEnum tab) {
        mPreferences.putInt(KEY_TAB, tab.getId());
    }

    public void setChanged(boolean changed) {
        mPreferences.putBoolean(KEY_CHANGED, changed);
    }

    /**
     * True once the user picked a tab in settings.
     */
    public boolean hasSavedTab() {
        return mPreferences.getBoolean(KEY_CHANGED, false);
    }

    public boolean isPending() {
        return mPending;
    }

    public void setPending(boolean pending) {
        mPending = pending;
    }

    public boolean isHighlighted() {
        return getTab() == TabsEnum.HIGHLIGHTED;
    }

    public boolean isRecent() {
        return getTab() == TabsEnum.RECENT;
    }

    public boolean isInHigh() {
        return getTab() == TabsEnum.IN_HIGH;
    }

    public boolean isLowestPrice() {
        return getTab() == TabsEnum.LOWEST_PRICE;
    }

    private TabsEnum getTab() {
        return mPreferences.containsKey(KEY_TAB) ? TabsEnum.getById(mPreferences.getInt(KEY_TAB)) : TabsEnum.UNKNOWN;
    }

    /**
     * Main's timeline tabs; the id is the tab's position.
     */
    public enum TabsEnum {
        HIGHLIGHTED(0),
        RECENT(1),
        IN_HIGH(2),
        LOWEST_PRICE(3),
        UNKNOWN(-1);

        private final int mId;

        TabsEnum(int id) {
            mId = id;
        }

        public int getId() {
            return mId;
        }

        /**
         * UNKNOWN for an id that is no tab.
         */
        public static TabsEnum getById(int id) {
            for (TabsEnum tab : values()) {
                if (tab.mId == id) {
                    return tab;
                }
            }
            return UNKNOWN;
        }
    }
}
