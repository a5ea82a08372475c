package br.com.velvilor.app.firebase;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A/B test of the wishlist step of onboarding. It remembers which onboarding screen was seen last
 * and whether the user got the variant layout; finishing the wishlist step arms the "account
 * created" modal that the main screen shows once, and the variant is then recorded as a user
 * property.
 */
public class WishlistTestAB {

    public static final String SELECT_CATEGORIES_SCREEN = "br.com.SelectCategoriesFragment";
    public static final String WISHLIST_SCREEN = "br.com.SelectWishlistTermFragment";
    public static final String VARIANT = "variant";
    /**
     * User property that receives the variant.
     */
    public static final String variantKey = "ab_wishlist_onboarding";

    private static final String KEY_SCREEN = "screen";
    private static final String KEY_VARIANT = "variant";
    private static final String KEY_FINISHED = "finished";
    private static final String KEY_SHOWN = "shown";

    private static WishlistTestAB instance;
    private final Context mContext;
    private final SharedPreferences mPreferences;

    private WishlistTestAB(Context context) {
        mContext = context.getApplicationContext();
        mPreferences = mContext.getSharedPreferences("br.com.WishlistTestAB", Context.MODE_PRIVATE);
    }

    public static WishlistTestAB getInstance(Context context) {
        if (instance == null) {
            instance = new WishlistTestAB(context);
        }
        return instance;
    }

    public void registerScreen(String screen) {
        mPreferences.edit().putString(KEY_SCREEN, screen).apply();
    }

    public void trackScreen(String screen) {
        registerScreen(screen);
    }

    public void setVariant(String variant) {
        mPreferences.edit().putString(KEY_VARIANT, variant).apply();
    }

    /**
     * The wishlist step is done: the next main screen shows the account-created modal.
     */
    public void trackFinish() {
        mPreferences.edit().putBoolean(KEY_FINISHED, true).putBoolean(KEY_SHOWN, false).apply();
    }

    public boolean isEnabled() {
        return mPreferences.getBoolean(KEY_FINISHED, false) && !mPreferences.getBoolean(KEY_SHOWN, false);
    }

    public void markAsShown() {
        mPreferences.edit().putBoolean(KEY_SHOWN, true).apply();
    }

    /**
     * Sets the user property named by key to the variant seen, "control" when it was the default
     * wishlist screen.
     */
    public void saveVariant(String key) {
        FirebaseUtil.getInstance(mContext).setUserProperty(key, mPreferences.getString(KEY_VARIANT, "control"));
    }
}
