package br.com.velvilor.app;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import br.com.velvilor.app.application.VelvilorApplication;
import br.com.velvilor.app.utils.EventBusUtil;

/**
 * The app as Robolectric hosts it (robolectric.properties names it). On a device the platform starts the
 * content providers the manifest declares (e.g. Picasso's, which hands Picasso its Context) before the
 * Application's onCreate; Robolectric starts none, so this does it first. Each test is a new run of the app,
 * so the process-wide event bus starts empty too (Robolectric keeps static fields between tests).
 */
public class TestVelvilorApplication extends VelvilorApplication {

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
    }
}
