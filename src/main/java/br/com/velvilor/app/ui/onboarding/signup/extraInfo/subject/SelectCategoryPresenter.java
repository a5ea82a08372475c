/*
 * Fetches subjects from WishlistRepository and delivers them to the view sorted by name.
 * getSubjects builds a listener. On success it sorts the list in place, passes it to
 * successGetSubjects and then hides progress. On error it calls only failedGetSubjects.
 */
package br.com.velvilor.app.ui.onboarding.signup.extraInfo.subject;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.Subject;
import br.com.velvilor.app.models.SubjectResponse;
import br.com.velvilor.app.repository.WishlistRepository;

import java.util.Collections;
import java.util.List;

public class SelectCategoryPresenter implements SelectCategoryContract.MvpPresenter {

    private final WishlistRepository wishlistRepository;
    /**
     * Set by the constructor and replaced whenever onAttach is called.
     */
    private SelectCategoryContract.MvpView view;

    public SelectCategoryPresenter(SelectCategoryContract.MvpView view) {

        this.view = view;
        wishlistRepository = WishlistRepository.getInstance();
    }

    @Override
    public void onAttach(SelectCategoryContract.MvpView view) {
        this.view = view;
    }

    @Override
    public void getSubjects() {

        OnFinishedListener<SubjectResponse> onFinishedListener = new OnFinishedListener<SubjectResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(@NonNull SubjectResponse response) {
                List<Subject> subjectList = response.getSubjects();
                // Sorts in place with case-sensitive String.compareTo, so uppercase names come
                // first; for example, "Zoo" sorts before "arte".
                Collections.sort(subjectList, (subject, t1) -> subject.getName().compareTo(t1.getName()));
                view.successGetSubjects(subjectList);
                // Progress is hidden only after the view has built its list; the error path leaves
                // it as it is.
                view.showProgress(false);
            }

            @Override
            public void onError(@Nullable Throwable t, int code, String message) {
                view.failedGetSubjects();
            }
        };

        wishlistRepository.fetchSubjects(onFinishedListener);
    }

    @Override
    public void onSubscribe() {

    }


}
