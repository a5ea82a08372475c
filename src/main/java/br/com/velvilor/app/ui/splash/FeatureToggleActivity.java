/*
 * Shows the splash layout, fetches and activates remote config, then opens either onboarding or
 * the main screen at once, with no timer. The navigation target gets a default-tab model wrapped
 * in a Bundle. onCreate builds FirebaseUtil and the remote-config manager before starting the
 * fetch. Each fetch outcome reaches delayStartActivity through one callback: onComplete handles
 * success or cancellation, and onFailure handles errors.
 */
package br.com.velvilor.app.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.business.BuilderDefaultTab;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.firebase.RemoteConfigManager;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.intent.SuggestionOfferIntent;
import br.com.velvilor.app.models.remoteconfig.BaseDefaultTabModel;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;
import br.com.velvilor.app.ui.main.MainActivity;
import br.com.velvilor.app.ui.onboarding.onBoardingControl.OnboardingMainActivity;
import br.com.velvilor.app.utils.ActivityUtil;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class FeatureToggleActivity extends BaseActivity implements OnCompleteListener<Boolean>, OnFailureListener {

    /**
     * Assigned in init() and read in onComplete to look up "default_tab", so init must run before
     * the fetch is started.
     */
    private RemoteConfigManager mRemoteConfig;
    /**
     * Created in onCreate before the fetch starts, so it is ready when delayStartActivity records
     * the "ab_auth" user property.
     */
    private FirebaseUtil firebaseUtil;

    //==============================================================================================
    // Remote Config Listeners
    private void addListenersRemoteConfig() {
        // Both listeners are scoped to this activity, so the Tasks API drops them if the activity
        // stops first. A failed fetch reaches both callbacks: onComplete matches none of its
        // branches and onFailure does the navigation.
        mRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, this)
                .addOnFailureListener(this, this);
    }

    private void delayStartActivity(Bundle bundle) {
        // When onboarding is due, an undefined A/B auth value is first set to "nologin", both on
        // the adapter and as an analytics user property. Otherwise the main screen opens directly.
        if (CustomRestAdapter.getInstance().shouldShowOnboarding()) {
            if (CustomRestAdapter.getInstance().isAbAuthUndefined()) {
                CustomRestAdapter.getInstance().setAbAuth("nologin");
                firebaseUtil.setUserProperty("ab_auth", "nologin");
            }
            if (getIntent().getBooleanExtra("fromLogout", false)) {
                goToOnBoarding(bundle);
            } else {
                goToOnBoarding(bundle);
            }
        } else {
            goToMain(bundle);
        }
    }

    private void goToMain(Bundle bundle) {
        Intent intent = new Intent(this, MainActivity.class);
        // The config bundle is nested under one extra key, so the receiving screen must unwrap it
        // and then read "key.BUNDLE_BaseRemoteConfigModel" from it.
        intent.putExtra("key.extra.KEY_DATA_REMOTE_CONFIG", bundle);
        ActivityUtil.startActivityNewTaskAndFinish(this, intent);
    }

    private void goToOnBoarding(Bundle bundle) {

        Intent intent = new Intent(this, OnboardingMainActivity.class);
        intent.putExtra("key.extra.KEY_DATA_REMOTE_CONFIG", bundle);
        ActivityUtil.startActivityNewTaskAndFinish(this, intent);
    }

    private void init() {
        mRemoteConfig = RemoteConfigManager.getInstance(FirebaseRemoteConfig.getInstance());
    }

    /**
     * Wraps the model with putParcelable, so BaseDefaultTabModel must be Parcelable to be passed
     * between screens.
     */
    public Bundle getParcelableData(BaseDefaultTabModel mBaseDefaultTabModel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("key.BUNDLE_BaseRemoteConfigModel", mBaseDefaultTabModel);
        return bundle;
    }

    //==============================================================================================
    // Firebase Remote Config CallBacks
    @Override
    public void onComplete(@NonNull Task<Boolean> task) {
        // Success, a cancelled task or a null task navigate from here; a failed task navigates
        // from onFailure. A fresh default model is the fallback, so the screen never stays open waiting.
        if (task != null && task.isSuccessful()) {
            BaseDefaultTabModel mBaseModel = BaseDefaultTabModel.newInstance();

            // Tabs are parsed only when the key exists; otherwise the model keeps whatever
            // newInstance gave it.
            if (mRemoteConfig.hasKey("default_tab")) {
                mBaseModel.setTabs(BuilderDefaultTab.getInstance().parseTabs(
                        mRemoteConfig.getString("default_tab")));
            }

            delayStartActivity(getParcelableData(mBaseModel));
        } else if (task == null || task.isCanceled()) {
            delayStartActivity(getParcelableData(BaseDefaultTabModel.newInstance()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        firebaseUtil = new FirebaseUtil(this);

        AppCompatTextView tvVersionApp = findViewById(R.id.tv_version_app);

        // Hands the launch intent to the suggestion-offer singleton before this screen is finished
        // by navigation.
        SuggestionOfferIntent.getInstance().setIntent(getIntent());
        // The version label stays hidden and is never filled on this screen.
        tvVersionApp.setVisibility(View.GONE);
        // init must come before addListenersRemoteConfig, because the fetch call dereferences
        // mRemoteConfig.
        init();
        addListenersRemoteConfig();

    }

    @Override
    public void onFailure(@NonNull Exception e) {
        // Any fetch error falls back to a fresh default model, so the user still leaves the splash
        // screen.
        delayStartActivity(getParcelableData(BaseDefaultTabModel.newInstance()));
    }

}
