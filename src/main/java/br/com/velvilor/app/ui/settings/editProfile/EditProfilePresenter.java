/*
 * Implements the presenter side of the edit-profile contract on top of UserRepository. setProfile
 * validates name and then username, and each check shows or clears that field's error on the view
 * before the repository is asked to update. loadProfileById fetches user info, fixes the first
 * user's image URL and passes that user to the view, or reports a failure.
 */
package br.com.velvilor.app.ui.settings.editProfile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.FollowResponse;
import br.com.velvilor.app.models.StringArrayResponse;
import br.com.velvilor.app.models.User;
import br.com.velvilor.app.repository.UserRepository;
import br.com.velvilor.app.utils.FormatterUtil;

import org.apache.commons.lang3.StringUtils;

public class EditProfilePresenter implements EditProfileContract.MvpPresenter {

    private final UserRepository userRepository;
    /**
     * Not final, because onAttach can replace the view after construction.
     */
    private EditProfileContract.MvpView view;

    public EditProfilePresenter(EditProfileContract.MvpView view, UserRepository userRepository) {
        this.view = view;
        this.userRepository = userRepository;
    }


    @Override
    public void setProfile(String name, String userName) {
        // Stops at the first failing field, so with an empty name the username is never checked
        // and its error state stays as it was.
        if (!validateName(name)) return;
        if (!validateUserName(userName)) return;

        userRepository.updateProfile(name, userName, new OnFinishedListener<StringArrayResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(@Nullable Throwable exception, int responseCode, String error) {

            }

            @Override
            public void onSuccess(@NonNull StringArrayResponse data) {

            }
        });
    }

    @Override
    public boolean validateName(String name) {
        // StringUtils.isEmpty counts null and "" as empty, but a string of spaces passes.
        if (StringUtils.isEmpty(name)) {
            view.nameIsEmpty();
            return false;
        }
        view.nameRemoveError();
        return true;
    }

    @Override
    public boolean validateUserName(String userName) {
        if (StringUtils.isEmpty(userName)) {
            view.userNameIsEmpty();
            return false;
        }
        view.userNameRemoveError();
        return true;
    }

    @Override
    public void onAttach(EditProfileContract.MvpView view) {
        this.view = view;
    }

    @Override
    public void onSubscribe() {
    }

    @Override
    public void loadProfileById(String aLong) {
        // An error callback and an empty user list both end in failedLoadDataUser.
        userRepository.getUserInfo(aLong, new OnFinishedListener<FollowResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(@Nullable Throwable exception, int responseCode, String error) {
                view.failedLoadDataUser();
            }

            @Override
            public void onSuccess(@NonNull FollowResponse data) {
                if (data.getUsers().isEmpty()) {
                    view.failedLoadDataUser();
                } else {
                    User user = data.getUsers().get(0);
                    // The image URL is normalized here, so the view can load it as given.
                    user.setImage(FormatterUtil.fixImageUrl(user.getImage()));
                    view.updateUi(user);
                }
            }
        });
    }

}
