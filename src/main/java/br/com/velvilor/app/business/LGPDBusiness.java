/*
 * Applies the user's cookie consent choices to tracking SDKs and keeps them in step with the
 * server. Values for the three consent keys go through applyCookiesMap, which turns analytical
 * consent into the Crashlytics switch and advertising consent into the Facebook and AppsFlyer
 * switches, then saves the map, marks consent as no longer pending, flags it for sync, stamps the
 * update time and calls syncCookies. fetchCookies pulls server values at most every eight hours
 * and feeds them back through the same path. Server calls run only when CustomRestAdapter reports
 * a user id.
 */
package br.com.velvilor.app.business;

import android.content.Context;

import br.com.velvilor.app.enums.KeyCookiesEnum;
import br.com.velvilor.app.enums.ValueConsentCookiesEnum;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.models.BaseResponse;
import br.com.velvilor.app.models.Cookies;
import br.com.velvilor.app.models.CookiesResponse;
import br.com.velvilor.app.repository.CookiesRepository;
import br.com.velvilor.app.repository.HawkUtil;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LGPDBusiness {

    private CookiesRepository cookiesRepository;
    private Context context;

    /**
     * With a null context both fields stay null, so methods that use the repository need a context
     * at construction.
     */
    public LGPDBusiness(Context context) {
        if (context == null) {
            return;
        }

        this.context = context;
        this.cookiesRepository = CookiesRepository.getInstance();
    }

    private String getCurrentDate() {
        // This pattern and locale must match getHoursDifference, which parses the stored last
        // update date written from this value.
        SimpleDateFormat sdFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("pt","BR"));
        return sdFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * Returns -1 for empty or unparsable dates. Otherwise returns the whole hours between them,
     * whichever date comes first.
     */
    private int getHoursDifference(final String startDate, final String endDate) {
        if (StringUtils.isEmpty(startDate) || StringUtils.isEmpty(endDate)) {
            return -1;
        }
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("pt","BR"));

        Date d1 = null;
        Date d2 = null;

        try {
            d1 = format.parse(startDate);
            d2 = format.parse(endDate);

            if (d1 == null || d2 == null) {
                return -1;
            }

            // in milliseconds
            long diff = 0;
            if (d1.getTime() >= d2.getTime()) {
                diff = d1.getTime() - d2.getTime();
            }
            else {
                diff = d2.getTime() - d1.getTime();
            }

            // Whole hours are returned: 30 hours apart gives 30, and exactly 24 gives 24.
            int diffHours = (int) TimeUnit.MILLISECONDS.toHours(diff);
            // toHours truncates, so 7 hours 59 minutes apart gives 7, below the 8-hour threshold
            // in fetchCookies.
            return diffHours;

        } catch (ParseException e) {
            return -1;
        }
    }

    public static void setTrackingEnabled(final Context context, final boolean enabled) {
        if (context == null) {
            return;
        }

        // Facebook automatic event logging and advertiser ID collection follow the flag; AppsFlyer
        // is started or stopped with it.
        FacebookSdk.setAutoLogAppEventsEnabled(enabled);
        FacebookSdk.setAdvertiserIDCollectionEnabled(enabled);
        if (enabled) {
            AppsFlyerLib.getInstance().start(context);
        }
        else {
            AppsFlyerLib.getInstance().stop(true, context);
        }
    }

    public static void setCrashlyticsEnabled(final Context context, final boolean enabled) {
        if (context == null) {
            return;
        }

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enabled);
        // The flag is also stored so isAnalyticsCollectionEnabled can report it later.
        HawkUtil.put("analyticsCollection", enabled);
    }

    /**
     * Builds an enable value for each of the three consent keys, so the map passes every check in
     * applyCookiesMap.
     */
    public void acceptAllCookies() {
        HashMap<String, String> map = new HashMap<>();
        map.put(KeyCookiesEnum.ANALYTICAL_PERFORMANCE.getKey(), ValueConsentCookiesEnum.ENABLE_COOKIE.getId());
        map.put(KeyCookiesEnum.PERSONALIZATION.getKey(), ValueConsentCookiesEnum.ENABLE_COOKIE.getId());
        map.put(KeyCookiesEnum.ADVERTISING_SOCIAL_NETWORKS.getKey(), ValueConsentCookiesEnum.ENABLE_COOKIE.getId());

        this.applyCookiesMap(map);
    }

    /**
     * Re-applies stored choices to the SDKs without saving or syncing. The first empty value ends
     * the method, and HashMap order is unspecified, so which keys were applied before it can vary.
     */
    public void applySavedCookies() {
        final HashMap<String, String> localCookies = this.cookiesRepository.getCookies();
        if (localCookies == null || localCookies.isEmpty()) {
            return;
        }

        for (String key : localCookies.keySet()) {
            String value = localCookies.get(key);
            if (StringUtils.isEmpty(value)) {
                return;
            }

            final boolean shouldEnable = value.equalsIgnoreCase(ValueConsentCookiesEnum.ENABLE_COOKIE.getId());
            if (key.equalsIgnoreCase(KeyCookiesEnum.ANALYTICAL_PERFORMANCE.getKey())) {
                setCrashlyticsEnabled(this.context, shouldEnable);
            }

            if (key.equalsIgnoreCase(KeyCookiesEnum.ADVERTISING_SOCIAL_NETWORKS.getKey())) {
                setTrackingEnabled(this.context, shouldEnable);
            }
        }
    }

    public void fetchCookies() {
        final String lastSync = this.cookiesRepository.getLastUpdateDate();
        final String currentDate = this.getCurrentDate();

        // An empty date or one that fails to parse gives -1. An empty last update still refreshes
        // through the isEmpty check, but a non-empty unparsable one never reaches 8, so no fetch
        // happens.
        int hoursDiff = this.getHoursDifference(lastSync, currentDate);
        // Gaps of 8 hours or more trigger a fetch, as does a missing last update date.
        boolean shouldRefresh = (StringUtils.isEmpty(lastSync) || hoursDiff >= 8);

        final boolean shouldRun = (hasAuthToken() && shouldRefresh);
        if (!shouldRun) {
            return;
        }

        // A failed call or empty body changes nothing, so the last update date stays old and the
        // next call tries again.
        this.cookiesRepository.fetchCookies(new Callback<CookiesResponse>() {
            @Override
            public void onResponse(Call<CookiesResponse> call, Response<CookiesResponse> response) {
                CookiesResponse body = response.body();
                if (body == null || body.getCookies() == null) {
                    return;
                }

                Cookies cookies = body.getCookies();
                // Fetched values are saved and then sent back to the server, since applyCookiesMap
                // flags them for sync.
                applyCookies(cookies);
            }

            @Override
            public void onFailure(Call<CookiesResponse> call, Throwable t) {
            }
        });
    }

    public void syncCookies() {
        if (!hasAuthToken()) {
            return;
        }

        // needsSync stays true after a failure or a null body, so a later call retries the send.
        final boolean shouldSync = this.cookiesRepository.needsSync();
        if (shouldSync) {
            HashMap<String, String> map = this.cookiesRepository.getCookies();
            this.cookiesRepository.sendCookies(map, new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    BaseResponse body = response.body();
                    if (body == null) {
                        return;
                    }

                    cookiesRepository.setNeedsSync(false);
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                }
            });
        }
    }

    public void applyCookies(Cookies cookies) {
        if (cookies == null) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        // A null from any getter puts a null value in the map, which applyCookiesMap rejects as a
        // whole.
        map.put(KeyCookiesEnum.ANALYTICAL_PERFORMANCE.getKey(), cookies.getAnalyticalPerformance());
        map.put(KeyCookiesEnum.PERSONALIZATION.getKey(), cookies.getPersonalization());
        map.put(KeyCookiesEnum.ADVERTISING_SOCIAL_NETWORKS.getKey(), cookies.getAdvertisingSocialNetworks());

        applyCookiesMap(map);
    }

    public void applyCookiesMap(HashMap<String, String> map) {
        // All or nothing: a single null or empty value stops the map from being applied or saved.
        if (map == null || map.isEmpty() || map.containsValue(null) || map.containsValue("")) {
            return;
        }

        for (String key : map.keySet()) {
            String value = map.get(key);
            if (StringUtils.isEmpty(value)) {
                return;
            }

            // Any value other than the enable id, compared ignoring case, disables. The
            // personalization key has no SDK switch and is only saved.
            final boolean shouldEnable = value.equalsIgnoreCase(ValueConsentCookiesEnum.ENABLE_COOKIE.getId());
            if (key.equalsIgnoreCase(KeyCookiesEnum.ANALYTICAL_PERFORMANCE.getKey())) {
                setCrashlyticsEnabled(this.context, shouldEnable);
            }

            if (key.equalsIgnoreCase(KeyCookiesEnum.ADVERTISING_SOCIAL_NETWORKS.getKey())) {
                setTrackingEnabled(this.context, shouldEnable);
            }
        }

        // Saving comes before syncCookies because the sync reads the map back from the repository.
        this.cookiesRepository.saveCookies(map);
        this.cookiesRepository.setPendingConsent(false);
        this.cookiesRepository.setNeedsSync(true); // Data needs synchronization
        this.cookiesRepository.setLastUpdateDate(this.getCurrentDate());

        this.syncCookies();
    }

    public static boolean isAnalyticsCollectionEnabled() {
        // Reads false until setCrashlyticsEnabled has stored a value.
        return HawkUtil.get("analyticsCollection", Boolean.FALSE).booleanValue();
    }

    private boolean hasAuthToken() {
        return !StringUtils.isEmpty(CustomRestAdapter.getUserId());
    }

    public HashMap<String, String> getCookies() {
        return this.cookiesRepository.getCookies();
    }

    public boolean isCookiesAccepted() {
        return this.cookiesRepository.isAccepted();
    }
}
