package br.com.velvilor.app.ui.main;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.repository.SecurityPreferences;
import br.com.velvilor.app.services.FcmUpdateWorkerService;

/**
 * Enqueues FcmUpdateWorkerService, which reads the token from Hawk "br.com.FCM_TOKEN" and posts it
 * once; its "br.com.UPDATE_TOKEN" flag marks a token as sent. Used by MainActivity and by the
 * messaging service on a new token.
 */
public class AppFcmPresenter implements AppFcmContract.MvpPresenter {

    private static final String WORK_NAME = "br.com.FCM_UPDATE_WORK";

    private final Context mContext;
    private AppFcmContract.MvpView mView;

    public AppFcmPresenter(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void onAttach(AppFcmContract.MvpView view) {
        mView = view;
    }

    @Override
    public void updateFcmToken(String token) {
        HawkUtil.put("br.com.FCM_TOKEN", token);
        // A new token has not been sent yet, so the worker must not skip it.
        SecurityPreferences.getInstance(mContext).putBoolean("br.com.UPDATE_TOKEN", false);
        updateWorker(mContext);
    }

    /**
     * One pending send at a time: a newer request replaces one still waiting for the network.
     */
    @Override
    public void updateWorker(Context context) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FcmUpdateWorkerService.class)
                .setConstraints(constraints)
                .build();
        WorkManager.getInstance(context.getApplicationContext())
                .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request);
    }
}
