/*
 * Runs the launch screen. It may first ask for the notification permission, then fetches remote
 * config and stores the default tabs, recommended brands and navbar flag. Before leaving, it
 * records notification consent and creates notification channels, then opens onboarding or the
 * main screen after a one-second delay. Control runs from onCreate to init, then to
 * checkPermissionPostNotification. From there it either waits for onRequestPermissionsResult or
 * goes straight to addListenersRemoteConfig. The fetch callbacks lead into delayStartActivity and
 * then goToMain or goToOnBoarding. The campaign callbacks re-enter the same permission check, and
 * the launch extras are forwarded to the next screen together with the config bundle.
 */
package br.com.velvilor.app.ui.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;

import br.com.velvilor.app.R;
import br.com.velvilor.app.business.BuilderDefaultTab;
import br.com.velvilor.app.business.RecommendedBrandBusiness;
import br.com.velvilor.app.business.ShowOrGoneNavbarAndroid;
import br.com.velvilor.app.enums.InitializeNotificationChannels;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.firebase.RemoteConfigManager;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.insider.InsiderPreferences;
import br.com.velvilor.app.insider.InsiderUtil;
import br.com.velvilor.app.intent.SuggestionOfferIntent;
import br.com.velvilor.app.models.RecommendedBrand;
import br.com.velvilor.app.models.remoteconfig.BaseDefaultTabModel;
import br.com.velvilor.app.models.remoteconfig.ConvertJsonToModel;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;
import br.com.velvilor.app.ui.campaign.CampaignContract;
import br.com.velvilor.app.ui.main.MainActivity;
import br.com.velvilor.app.ui.onboarding.onBoardingControl.OnboardingMainActivity;
import br.com.velvilor.app.utils.ActivityUtil;
import br.com.velvilor.app.utils.NotificationManagerUtil;
import br.com.velvilor.app.utils.PermissionHelperUtil;
import br.com.velvilor.app.utils.SDKVersionCheckerUtil;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.List;

public class SplashScreenActivity extends BaseActivity implements OnCompleteListener<Boolean>, OnFailureListener, CampaignContract.MvpView {

    /**
     * Assigned in init just before the permission check, which may start the fetch immediately;
     * every callback reads config keys through it.
     */
    private RemoteConfigManager mRemoteConfig;


    /**
     * Asks for the notification permission where it is required, then loads the remote config.
     */
    private void checkPermissionPostNotification(Activity activity) {
        // On OS levels without a runtime notification permission there is nothing to ask for, so
        // the fetch starts at once.
        if (!SDKVersionCheckerUtil.isNotificationPermissionRequired()) {
            addListenersRemoteConfig();
            return;
        }
        // The dialog is shown only when permission is missing and no rationale is due. If a
        // rationale would be due, the fetch proceeds without asking. Code 1003 must match the
        // check in onRequestPermissionsResult.
        if (!PermissionHelperUtil.getInstance().hasNotificationPermission(activity)
                && !PermissionHelperUtil.getInstance().shouldShowNotificationRationale(activity)) {
            // The fetch is deferred here; onRequestPermissionsResult starts it once the user
            // answers.
            ActivityCompat.requestPermissions(activity, PermissionHelperUtil.getInstance().getNotificationPermissions(), 1003);
        } else {
            addListenersRemoteConfig();
        }
    }

    //==============================================================================================
    // Remote Config Listeners
    private void addListenersRemoteConfig() {
        mRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, this)
                .addOnFailureListener(this, this);
    }

    /**
     * Fills the app_version string resource with four fixed format arguments. The label it feeds
     * is hidden in onCreate.
     */
    private String getBuildConfigInfo() {
        return this.getApplicationContext()
                .getString(R.string.app_version, "PROD", "release".toUpperCase(), "3.24.0", "18-06-10h29");
    }

    /**
     * Returns the launch intent's extras, or a new empty Bundle when there are none, so callers
     * always get a Bundle.
     */
    private Bundle getExtras() {
        Bundle bundle = new Bundle();
        if (getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
        }
        return bundle;
    }


    private void createNotificationChannels(Activity activity) {
        // Channels are created only where the OS supports them; the count argument is passed
        // through unchanged.
        if (SDKVersionCheckerUtil.isNotificationChannelSupported()) InitializeNotificationChannels.createNotificationChannels(activity, 3);
    }

    private void delayStartActivity(Bundle bundle) {
        // Both inputs are read up front. Which ones count depends on OS level, as the branches
        // below show.
        boolean isInsiderAllowSend = InsiderUtil.Companion.isAllowSend(this);
        boolean isNotificationsEnabled = NotificationManagerUtil.areNotificationsEnabled(this);

        // With a runtime permission, consent means the permission is granted and Insider allows
        // sending. With notification settings only, it means notifications are enabled and sending
        // is allowed. On older systems, enabled notifications alone decide. Example: permission
        // granted but allow-send false stores false.
        if (SDKVersionCheckerUtil.isNotificationPermissionRequired()) {
            InsiderPreferences.Companion.getInstance(this).setNotificationsAllowed(PermissionHelperUtil.getInstance().hasNotificationPermission(this) && isInsiderAllowSend);
        }

        else if (SDKVersionCheckerUtil.isNotificationSettingSupported()) {
            InsiderPreferences.Companion.getInstance(this).setNotificationsAllowed(isNotificationsEnabled && isInsiderAllowSend);
        }
        else InsiderPreferences.Companion.getInstance(this).setNotificationsAllowed(isNotificationsEnabled);
        createNotificationChannels(this);

        // Stores the launch intent again before navigation finishes this activity.
        SuggestionOfferIntent.getInstance().setIntent(getIntent());

        if (CustomRestAdapter.getInstance().shouldShowOnboarding()) {
            if (CustomRestAdapter.getInstance().isAbAuthUndefined()) {
                CustomRestAdapter.getInstance().setAbAuth("nologin");
                FirebaseUtil.getInstance(this).setUserProperty("ab_auth", "nologin");
            }
            if (getIntent().getBooleanExtra("fromLogout", false)) {
                // Each route waits 1000 ms on a Handler bound to the calling thread's looper
                // before starting the next screen.
                new Handler().postDelayed(() -> {
                    goToOnBoarding(bundle);
                }, 1000);
            } else {
                new Handler().postDelayed(() -> {
                    goToOnBoarding(bundle);
                }, 1000);
            }
        } else {
            new Handler().postDelayed(() -> {
                goToMain(bundle);
            }, 1000);
        }
    }

    private void goToMain(Bundle bundle) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("key.extra.KEY_DATA_REMOTE_CONFIG", bundle);
        // Launch extras are copied after the config bundle. A launch extra named
        // "key.extra.KEY_DATA_REMOTE_CONFIG" would replace that bundle.
        intent.putExtras(getExtras());
        ActivityUtil.startActivityNewTaskAndFinish(this, intent);
    }

    private void goToOnBoarding(Bundle bundle) {
        Intent intent = new Intent(this, OnboardingMainActivity.class);
        intent.putExtra("key.extra.KEY_DATA_REMOTE_CONFIG", bundle);
        intent.putExtras(getExtras());
        ActivityUtil.startActivityNewTaskAndFinish(this, intent);
    }

    private void init() {
        mRemoteConfig = RemoteConfigManager.getInstance(FirebaseRemoteConfig.getInstance());
        checkPermissionPostNotification(this);
    }

    private Bundle getParcelableData(BaseDefaultTabModel mBaseDefaultTabModel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("key.BUNDLE_BaseRemoteConfigModel", mBaseDefaultTabModel);
        return bundle;
    }

    //==============================================================================================
    // Firebase Remote Config CallBacks
    @Override
    public void onComplete(@NonNull Task<Boolean> task) {
        if (task.isSuccessful()) {
            BaseDefaultTabModel mBaseModel = BaseDefaultTabModel.newInstance();

            if (mRemoteConfig.hasKey("default_tab")) {
                mBaseModel.setTabs(BuilderDefaultTab.getInstance().parseTabs(
                        mRemoteConfig.getString("default_tab")));
            }

            // Parsing errors in the brand JSON are caught and printed, so a bad value still lets
            // the tabs, navbar flag and navigation proceed.
            if (mRemoteConfig.hasKey("recommended_brands")) {
                try {
                    List<RecommendedBrand> recommendedBrands = new ConvertJsonToModel()
                            .create(mRemoteConfig.getString("recommended_brands"));
                    RecommendedBrandBusiness.getInstance().saveBrands(recommendedBrands);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // setShow runs only when the flag is true, so a false remote value leaves the stored
            // navbar state unchanged. Example: a stored true stays true.
            if (mRemoteConfig.getBoolean(ShowOrGoneNavbarAndroid.navbarKey)) {
                ShowOrGoneNavbarAndroid.getInstance().setShow(mRemoteConfig.getBoolean(ShowOrGoneNavbarAndroid.navbarKey));
            }

            delayStartActivity(getParcelableData(mBaseModel));

        } else if (task.isCanceled()) {
            delayStartActivity(getParcelableData(BaseDefaultTabModel.newInstance()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        AppCompatTextView tvVersionApp = findViewById(R.id.tv_version_app);

        tvVersionApp.setVisibility(View.GONE);

        // The text is set even though the view was just hidden, so making it visible later would
        // show the build info.
        tvVersionApp.setText(getBuildConfigInfo());

        init();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any answer to request 1003, granted or denied, continues to the fetch. Other request
        // codes only go to super.
        if (requestCode == 1003) {
            addListenersRemoteConfig();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onFailure(@NonNull Exception e) {
        delayStartActivity(getParcelableData(BaseDefaultTabModel.newInstance()));
    }

    /**
     * Whether the campaign load succeeds or fails, the screen continues into the same permission
     * check and fetch.
     */
    @Override
    public void successLoadRegisteredCampaign(boolean willBeRegisteredInCampaign) {
        checkPermissionPostNotification(this);
    }

    @Override
    public void failedLoadRegisteredCampaign() {
        checkPermissionPostNotification(this);
    }

    @Override
    public void showProgress(boolean show) {

    }
}
