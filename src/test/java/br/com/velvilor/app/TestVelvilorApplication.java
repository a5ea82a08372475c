package br.com.velvilor.app;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import br.com.velvilor.app.application.VelvilorApplication;
import br.com.velvilor.app.ui.main.MainActivity;
import br.com.velvilor.app.utils.EventBusUtil;

/**
 * The app as Robolectric hosts it (robolectric.properties names it). On a device the platform starts the
 * content providers the manifest declares (e.g. Picasso's, which hands Picasso its Context) before the
 * Application's onCreate; Robolectric starts none, so this does it first. Each test is a new run of the app,
 * so the process-wide event bus starts empty too (Robolectric keeps static fields between tests), and a run
 * that started Main lets Main's start-up requests answer before it ends (see onTerminate).
 */
public class TestVelvilorApplication extends VelvilorApplication {

    private boolean mMainStarted;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (providers != null) for (ProviderInfo provider : providers) {
                Robolectric.setupContentProvider(
                        (Class<ContentProvider>) Class.forName(provider.name), provider.authority);
            }
            Field bus = EventBusUtil.class.getDeclaredField("instance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof MainActivity) mMainStarted = true;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Main's recent offers load 700 ms after the tab is made, on a thread of their own, and then their
     * likes. Robolectric keeps the main looper between tests, so in a test that ends sooner those answers
     * would land in the next one, under its session (a failed likes load there toasts "Falha ao curtir a
     * oferta" over the toast that test checks). They land in the test that started Main instead.
     */
    @Override
    public void onTerminate() {
        if (mMainStarted) Idle.forPendingAnswers();
        super.onTerminate();
    }
}
