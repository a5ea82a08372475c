/*
 * Declares the two sides of the authentication screen's presenter–view pair. The presenter decides
 * which token path to run and reports outcomes through the view's callbacks. The view shows or
 * hides the tab layout and the connection-failed layout, receives tokens, and loads remote config.
 * The presenter is attached to a view before its calls reach that view.
 */
package br.com.velvilor.app.ui.authentication;

import br.com.velvilor.app.gateways.resource.Resource;
import br.com.velvilor.app.models.AccessToken;
import br.com.velvilor.app.mvp.BaseContract;
import br.com.velvilor.app.repository.AuthUtil;

public interface AuthContract {

    /**
     * setResult takes a finished token request and turns it into the view's success or failure
     * callbacks.
     */
    interface MvpPresenter extends BaseContract.MvpPresenter<MvpView> {
        void fetchAccessToken(AuthUtil preferences);

        void fetchAnonymousUser();

        void fetchUpdateToken();

        void setResult(Resource<AccessToken> result);
    }

    interface MvpView {
        void fetchAuthorization();

        void updateAccessToken(String accessToken);

        void successAccessToken(String accessToken);

        void failedAnonymousUser(String message);

        void loadRemoteConfig();

        void hideTabLayout();

        void showTabLayout();

        void showLayoutConnectionFailed();

        void hideLayoutConnectionFailed();

        /**
         * The presenter passes the request's error code and message here.
         */
        void failedFetchAuth(int i, String str);

        void fetchUpdateTokenSuccess();
    }

}
