package br.com.velvilor.app.ui.campaign;

import br.com.velvilor.app.mvp.BaseContract;

/**
 * Contract for the registered-campaign lookup: the view hears whether the user will be registered
 * in the current campaign, or that the lookup failed.
 */
public interface CampaignContract {

    interface MvpView extends BaseContract.MvpView {

        void successLoadRegisteredCampaign(boolean isRegistered);

        void failedLoadRegisteredCampaign();

    }
}
