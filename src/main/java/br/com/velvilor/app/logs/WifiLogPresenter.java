/*
 * Sends a connection-error log for a user identified by email or, failing that, by username,
 * through the Retrofit WifiLogService, after recording a Firebase analytics event. The result
 * reaches the view as sendWithSuccess or failureSend. The view comes from the constructor or from
 * onAttach; until one of them sets it, responses are ignored.
 */
package br.com.velvilor.app.logs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.utils.NetworkUtil;

import client.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WifiLogPresenter implements WifiLogContract.MvpPresenter {

    private WifiLogContract.MvpView view;
    /**
     * Built from RetrofitClient.getRetrofit() when the presenter is constructed.
     */
    private final WifiLogService service = RetrofitClient.getRetrofit().create(WifiLogService.class);
    private final FirebaseUtil firebaseUtil;

    public WifiLogPresenter(FirebaseUtil firebaseUtil) {
        this.firebaseUtil = firebaseUtil;
    }

    public WifiLogPresenter(WifiLogContract.MvpView view, FirebaseUtil firebaseUtil) {
        this.view = view;
        this.firebaseUtil = firebaseUtil;
    }

    @Override
    public void requestSendLog(Context context, String email, String username) {

        // When offline the method returns before logging or sending, and the view gets no
        // callback.
        if (!NetworkUtil.isConnected(context)) {
            return;
        }

        // The event stores the email under "wifi_connection_error", or the username if the email
        // is empty; with both empty the bundle is empty but the event is still logged.
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(email)) {
            bundle.putString("wifi_connection_error", email);
        } else if (!TextUtils.isEmpty(username)) {
            bundle.putString("wifi_connection_error", username);
        }
        firebaseUtil.logEvent("onboarding_login", bundle);

        // Email wins when both are given: email x with username y sends only e=x. With both empty,
        // no request is made.
        if (!TextUtils.isEmpty(email)) {
            service.sendLogEmail(email).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {

                    if (view != null) {
                        // Any non-2xx status counts as failure, the same as a network error in
                        // onFailure.
                        if (response.isSuccessful()) {
                            view.sendWithSuccess();
                        } else {
                            view.failureSend();
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {

                    if (view != null) {
                        view.failureSend();
                    }
                }
            });
        } else if (!TextUtils.isEmpty(username)) {
            service.sendLogUserId(username).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {

                    if (view != null) {
                        if (response.isSuccessful()) {
                            view.sendWithSuccess();
                        } else {
                            view.failureSend();
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {

                    if (view != null) {
                        view.failureSend();
                    }
                }
            });
        }
    }

    @Override
    public void onAttach(WifiLogContract.MvpView mvpView) {
        view = mvpView;
    }

    @Override
    public void onSubscribe() {

    }

}
