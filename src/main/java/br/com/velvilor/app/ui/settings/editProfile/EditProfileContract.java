/*
 * Declares the presenter and view pair for editing a profile: the presenter validates name and
 * username, loads a profile by id and saves changes, and the view receives the results through
 * update, error and failure callbacks.
 */
package br.com.velvilor.app.ui.settings.editProfile;

import br.com.velvilor.app.models.User;
import br.com.velvilor.app.mvp.BaseContract;

public interface EditProfileContract {


    interface MvpView extends BaseContract.MvpView {

        void updateUi(User user);

        void nameIsEmpty();

        void userNameIsEmpty();

        void nameRemoveError();

        void userNameRemoveError();

        void failedLoadDataUser();

    }

    interface MvpPresenter extends BaseContract.MvpPresenter<MvpView> {

        void setProfile(String name, String userName);

        boolean validateName(String name);

        boolean validateUserName(String userName);

        void loadProfileById(String id);

    }
}
