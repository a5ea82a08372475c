package br.com.velvilor.app;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

import br.com.velvilor.app.application.VelvilorApplication;

/**
 * The app as Robolectric hosts it (robolectric.properties names it). On a device the platform starts the
 * content providers the manifest declares (e.g. Picasso's, which hands Picasso its Context) before the
 * Application's onCreate; Robolectric starts none, so this does it first.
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
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
