package br.com.velvilor.app.mvp;

/**
 * Base MVP contract: every screen contract's view and presenter extend these.
 */
public interface BaseContract {

    interface MvpView {
        void showProgress(boolean show);
    }

    interface MvpPresenter<V> {
        /**
         * Gives the presenter the view its results go to.
         */
        void onAttach(V view);

        void onSubscribe();
    }
}
