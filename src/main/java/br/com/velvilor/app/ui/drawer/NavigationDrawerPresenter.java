/*
 * Fetches a user's info through UserRepository and passes the first user in the response to the
 * drawer view. The start and error callbacks are empty, so the view hears only of a success that
 * carries at least one user.
 */
package br.com.velvilor.app.ui.drawer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.FollowResponse;
import br.com.velvilor.app.repository.UserRepository;

/**
 * Loads the logged user's profile (name, avatar, level, points) for the drawer header. Failures
 * leave the header as it is.
 */
public class NavigationDrawerPresenter implements INavigationDrawerContract.MvpPresenter {

    private final INavigationDrawerContract.MvpView mView;
    private final UserRepository mUserRepository;

    public NavigationDrawerPresenter(INavigationDrawerContract.MvpView view, UserRepository userRepository) {
        mView = view;
        mUserRepository = userRepository;
    }

    @Override
    public void getProfile(String userId) {
        mUserRepository.getUserInfo(userId, new OnFinishedListener<FollowResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(@Nullable Throwable throwable, int code, String message) {
            }

            @Override
            public void onSuccess(@NonNull FollowResponse response) {
                // An empty user list leads to no updateUi call. If several users come back, only
                // the first is shown.
                if (!response.getUsers().isEmpty()) {
                    mView.updateUi(response.getUsers().get(0));
                }
            }
        });
    }
}
