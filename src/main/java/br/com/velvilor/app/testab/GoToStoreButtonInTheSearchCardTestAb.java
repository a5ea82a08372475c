/*
 * Keeps one preferences store and removes the go-to-store search flag from it on request.
 */
package br.com.velvilor.app.testab;

import br.com.velvilor.app.repository.local.ILocalPreferences;

public class GoToStoreButtonInTheSearchCardTestAb {
    private static GoToStoreButtonInTheSearchCardTestAb instance;
    private final ILocalPreferences localPreferences;

    public GoToStoreButtonInTheSearchCardTestAb(ILocalPreferences localPreferences) {
        this.localPreferences = localPreferences;
    }

    /**
     * Only the first caller's preferences are kept; later arguments are ignored once the instance
     * exists.
     */
    public static GoToStoreButtonInTheSearchCardTestAb getInstance(ILocalPreferences localPreferences) {
        if (instance == null)
            instance = new GoToStoreButtonInTheSearchCardTestAb(localPreferences);

        return instance;
    }

    /**
     * The key is removed only when present, so clearing twice has no further effect.
     */
    public void clearFlag() {
        if (localPreferences.containsKey("br.com.KEY_GO_TO_STORE_SEARCH"))
            localPreferences.removeKey("br.com.KEY_GO_TO_STORE_SEARCH");
    }
}
