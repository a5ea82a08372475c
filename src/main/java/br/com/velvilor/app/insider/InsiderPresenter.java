/*
 * Forwards a marketing opt-in choice to InsiderUtil through a lazily created singleton, unless the
 * shared CustomRestAdapter reports itself disabled.
 */
package br.com.velvilor.app.insider;

import br.com.velvilor.app.gateways.CustomRestAdapter;

public class InsiderPresenter {

    private static InsiderPresenter instance;

    private InsiderPresenter() {

    }

    public static InsiderPresenter getInstance() {
        if (instance == null) {
            instance = new InsiderPresenter();
        }
        return instance;
    }

    public void updateOptIn(boolean permission) {
        // When the adapter is disabled the call returns here and InsiderUtil is never reached.
        if(CustomRestAdapter.getInstance().isDisabled()) {
            return;
        }

        InsiderUtil.updateOptIn(CustomRestAdapter.getAppContext(), permission);
    }

}
