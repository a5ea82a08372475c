/*
 * Pairs the tag-user view, which gets built rows or a failure call, with the presenter, which
 * loads rows by type and id and returns its current list.
 */
package br.com.velvilor.app.ui.comments.tagUser.fragment;

import br.com.velvilor.app.mvp.BaseContract;

import java.util.List;

public interface TagUserContract {

    interface MvpView extends BaseContract.MvpView {

        void updateAdapter(List<TagUserData> tagUsers);

        void failedGetTagUser();
    }

    interface MvpPresenter {

        void getTagUser(String type, String id);

        List<TagUserData> getGetTagUsersData();
    }
}
