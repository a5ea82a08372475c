/*
 * MVP contract for sending a log: the presenter takes a context, email and username, and the view
 * is told of success or failure.
 */
package br.com.velvilor.app.logs;

import android.content.Context;

import br.com.velvilor.app.mvp.BaseContract;

public interface WifiLogContract {

    interface MvpView extends BaseContract.MvpView {

        void failureSend();

        void sendWithSuccess();

    }

    interface MvpPresenter extends BaseContract.MvpPresenter<MvpView> {

        void requestSendLog(Context context, String email, String username);

    }
}
