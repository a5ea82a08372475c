/*
 * Pairs the category view, which receives the loaded subject list or a failure notice, with a
 * presenter that fetches subjects.
 */
package br.com.velvilor.app.ui.onboarding.signup.extraInfo.subject;

import br.com.velvilor.app.models.Subject;
import br.com.velvilor.app.mvp.BaseContract;

import java.util.List;

public interface SelectCategoryContract {

    interface MvpView extends BaseContract.MvpView {
        void successGetSubjects(List<Subject> subjectList);

        void failedGetSubjects();
    }

    interface MvpPresenter extends BaseContract.MvpPresenter<MvpView> {

        void getSubjects();

    }
}
