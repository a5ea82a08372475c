package br.com.velvilor.app.application;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import br.com.velvilor.app.R;
import br.com.velvilor.app.di.components.DaggerAppComponent;
import br.com.velvilor.app.firebase.RemoteConfigManager;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.repository.LocalPreferencesRepository;
import br.com.velvilor.app.repository.RoomDatabaseRepo;
import br.com.velvilor.app.testab.PersonalizeTimelineHighlightTestAb;
import br.com.velvilor.app.testab.PersonalizedRelatedOffersTestAb;
import br.com.velvilor.app.ui.onboarding.LoginManagerGoogle;
import br.com.velvilor.app.ui.theme.ThemeManager;
import br.com.velvilor.app.ui.timeline.offersinhigh.OfferFilterTimelineInHigh;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.livefront.bridge.Bridge;
import com.livefront.bridge.SavedStateHandler;
import com.orhanobut.hawk.Hawk;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

/**
 * The app's Application: sets up, before the first screen, what the screens take for granted
 * (Hawk, Bridge, the API client, the local stores, remote config, the A/B and filter singletons,
 * Google sign-in, the saved theme) and the Dagger graph of the sign-in screen. WorkManager (the FCM
 * token worker) starts on demand from the configuration given here.
 */
public class VelvilorApplication extends Application implements HasAndroidInjector, Configuration.Provider {

    @Inject
    DispatchingAndroidInjector<Object> dispatchingAndroidInjector;

    @Override
    public void onCreate() {
        super.onCreate();

        // Hawk falls back to no encryption when Conceal's native library can't load.
        Hawk.init(this).build();

        // No screen keeps fields through Bridge (there are no @State fields), so there is nothing
        // to write into or read from the saved-state Bundle.
        Bridge.initialize(this, new SavedStateHandler() {
            @Override
            public void saveInstanceState(Object target, Bundle state) {
            }

            @Override
            public void restoreInstanceState(Object target, Bundle state) {
            }
        });

        CustomRestAdapter.initialize(this);
        RoomDatabaseRepo.initialize(this);
        RemoteConfigManager.getInstance(FirebaseRemoteConfig.getInstance());

        LocalPreferencesRepository preferences = LocalPreferencesRepository.getInstance(this);
        PersonalizeTimelineHighlightTestAb.getInstance(preferences);
        PersonalizedRelatedOffersTestAb.getInstance(preferences);
        OfferFilterTimelineInHigh.getInstance(preferences);

        LoginManagerGoogle.initialize(getString(R.string.server_client_id), getString(R.string.server_client_id));
        ThemeManager.create(preferences).applySavedTheme();

        DaggerAppComponent.builder().application(this).build().inject(this);
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return dispatchingAndroidInjector;
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
