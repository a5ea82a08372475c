/*
 * Loads the users who can be tagged and turns them into the flat row list the adapter shows.
 * getTagUser shows progress and asks the repository for the members and followed users of the
 * given type and id. On success it replaces users with the list built by buildUserList and hands
 * it to the view. users starts empty, and the fragment filters and searches it, so until the first
 * success those find nothing.
 */
package br.com.velvilor.app.ui.comments.tagUser.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.CommentResponse;
import br.com.velvilor.app.models.TagInfo;
import br.com.velvilor.app.repository.CommentRepository;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TagUserPresenter implements TagUserContract.MvpPresenter {

    private final TagUserContract.MvpView view;
    private final CommentRepository repository;
    private List<TagUserData> users;

    public TagUserPresenter(TagUserContract.MvpView view) {
        this.view = view;
        this.repository = CommentRepository.getInstance();
        users = new ArrayList<>();
    }

    /**
     * Emits a header followed by member rows, then a header followed by followed-user rows; each
     * header appears only when its group is non-empty. For two members, no followed users and type
     * "Offers", the result is the offer-title header plus two offer rows.
     */
    @NonNull
    private List<TagUserData> buildUserList(
            List<TagInfo> offerUsers, List<TagInfo> friendUsers, String type) {
        List<TagUserData> tagUsers = new ArrayList<>();

        if (offerUsers.size() > 0) {
            TagUserData userData = new TagUserData();
            // isNotEmpty guards against a null type before equals; any type other than "Offers"
            // gets the topic title.
            if (StringUtils.isNotEmpty(type) && type.equals("Offers")) {
                userData.setTitle("Membros nesta oferta");
            } else {
                userData.setTitle("Membros neste tópico");
            }
            userData.setHeader(true);
            tagUsers.add(userData);
        }

        for (TagInfo info : offerUsers) {
            TagUserData userData = new TagUserData();
            userData.setOffer(info);
            userData.setOfferFlag(true);
            tagUsers.add(userData);
        }

        if (friendUsers.size() > 0) {
            TagUserData userData = new TagUserData();
            userData.setTitle("Membros que sigo");
            userData.setHeader(true);
            tagUsers.add(userData);
        }

        for (TagInfo info : friendUsers) {
            TagUserData userData = new TagUserData();
            userData.setFriend(info);
            userData.setFriends(true);
            tagUsers.add(userData);
        }

        return tagUsers;
    }

    @Override
    public void getTagUser(String type, String id) {
        view.showProgress(true);

        OnFinishedListener<CommentResponse> onFinishedListener = new OnFinishedListener<CommentResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(@NonNull CommentResponse commentResponse) {
                // Both getters must return non-null lists, since buildUserList calls size on each.
                List<TagInfo> offerUsers = commentResponse.getMembers();
                List<TagInfo> friendUsers = commentResponse.getFollowedUsers();
                // Assigns a new list; getGetTagUsersData returns this same instance, not a copy.
                users = buildUserList(offerUsers, friendUsers, type);
                view.showProgress(false);
                view.updateAdapter(users);
            }

            @Override
            public void onError(@Nullable Throwable error, int resource, String message) {
                // Only the view is told; users keeps whatever it held before.
                view.failedGetTagUser();
            }
        };

        repository.getTagUsers(type, id, onFinishedListener);
    }

    @Override
    public List<TagUserData> getGetTagUsersData() {
        return users;
    }
}
