package br.com.velvilor.app.firebase;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Single entry point to Firebase Remote Config. It installs the app's defaults once, so every key
 * the screens read has a working value until a fetched one replaces it.
 */
public class RemoteConfigManager {

    private static RemoteConfigManager instance;
    private final FirebaseRemoteConfig mRemoteConfig;

    private RemoteConfigManager(FirebaseRemoteConfig remoteConfig) {
        mRemoteConfig = remoteConfig;
        mRemoteConfig.setDefaultsAsync(defaults());
    }

    public static RemoteConfigManager getInstance(FirebaseRemoteConfig remoteConfig) {
        if (instance == null) {
            instance = new RemoteConfigManager(remoteConfig);
        }
        return instance;
    }

    /**
     * Values used before (or without) a successful fetch: the highlighted tab opens first, no
     * recommended brands, no bottom navbar, the cashback landing on and the seasonal one off. The A/B
     * test keys have none, so only a fetched variant replaces the one stored on the device.
     */
    private static Map<String, Object> defaults() {
        Map<String, Object> values = new HashMap<>();
        values.put("default_tab", "[{\"name\":\"destaques\",\"enabled\":true},"
                + "{\"name\":\"recentes\",\"enabled\":false},"
                + "{\"name\":\"em_alta\",\"enabled\":false},"
                + "{\"name\":\"menor_preco\",\"enabled\":false}]");
        values.put("recommended_brands", "[]");
        values.put("navbar_android", false);
        values.put("search_offers_cashback_ame", true);
        values.put("search_offers_prime_day", false);
        return values;
    }

    /**
     * Fetches and then activates, so the task ends with activate's result.
     */
    public Task<Boolean> fetch() {
        return mRemoteConfig.fetch().onSuccessTask(unused -> mRemoteConfig.activate());
    }

    public Task<Boolean> fetchAndActivate() {
        return mRemoteConfig.fetchAndActivate();
    }

    public boolean getBoolean(String key) {
        return mRemoteConfig.getBoolean(key);
    }

    public String getString(String key) {
        return mRemoteConfig.getString(key);
    }

    public String getValue(String key) {
        return mRemoteConfig.getValue(key).asString();
    }

    /**
     * True when the key has a value, fetched or default.
     */
    public boolean hasKey(String key) {
        return mRemoteConfig.getValue(key).getSource() != FirebaseRemoteConfig.VALUE_SOURCE_STATIC;
    }

    public boolean contains(String key) {
        return hasKey(key);
    }

    public FirebaseRemoteConfig getFirebaseRemoteConfig() {
        return mRemoteConfig;
    }

    public FirebaseRemoteConfig getRemoteConfig() {
        return mRemoteConfig;
    }

    public FirebaseRemoteConfig getConfig() {
        return mRemoteConfig;
    }
}
