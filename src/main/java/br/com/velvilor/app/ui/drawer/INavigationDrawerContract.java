/*
 * Navigation drawer contract. The presenter loads a profile by user id, and the view renders the
 * resulting User through updateUi.
 */
package br.com.velvilor.app.ui.drawer;

import br.com.velvilor.app.models.User;
import br.com.velvilor.app.mvp.BaseContract;

public interface INavigationDrawerContract {
    public interface MvpView extends BaseContract.MvpView {
        void updateUi(User user);
    }

    public interface MvpPresenter {
        void getProfile(String userId);
    }
}
