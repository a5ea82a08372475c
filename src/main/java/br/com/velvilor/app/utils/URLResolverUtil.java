package br.com.velvilor.app.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.R;
import br.com.velvilor.app.gateways.ApiResource;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.OfferApiInterface;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.StringResponse;
import br.com.velvilor.app.ui.browser.BrowserActivity;
import br.com.velvilor.app.ui.comments.CommentsActivity;
import br.com.velvilor.app.ui.contact.MessageActivity;
import br.com.velvilor.app.ui.coupon.CouponsPagerActivity;
import br.com.velvilor.app.ui.forum.ForumDetailActivity;
import br.com.velvilor.app.ui.forum.MainForumActivity;
import br.com.velvilor.app.ui.main.MainActivity;
import br.com.velvilor.app.ui.notification.tabs.NotificationMainActivity;
import br.com.velvilor.app.ui.offer.customize.CustomizeTimelineActivity;
import br.com.velvilor.app.ui.offer.detail.OfferDetailActivity;
import br.com.velvilor.app.ui.offer.filtered.FilteredOffersActivity;
import br.com.velvilor.app.ui.onboarding.onBoardingVariant.FinishOnBoardingActivity;
import br.com.velvilor.app.ui.profile.ProfileActivity;
import br.com.velvilor.app.ui.store.StorePagerActivity;
import br.com.velvilor.app.ui.submitContent.SubmitNewActivity;
import br.com.velvilor.app.ui.wishlist.WishlistManageActivity;

import org.apache.commons.lang3.StringUtils;

/**
 * Opens a link from a banner, push, notification or search card in the right screen. Links to the
 * app's own site (or its "dealsapp://" scheme, or a bare path) are routed by path like the main
 * screen's deep links; slugs are turned into ids by the server's resolver
 * (GET /v2/settings/resolver). Other web links open in the in-app browser with the given title.
 * The static methods send a visitor to the login prompt.
 */
public class URLResolverUtil {

    private static final String TAG = "URLResolverUtil";
    private static final String APP_SCHEME = "dealsapp";
    private static final String PAGE_TITLE = "pagetitle";

    private final Activity mActivity;

    public URLResolverUtil(Activity activity) {
        mActivity = activity;
    }

    public static void openLogin(Activity activity) {
        activity.startActivity(new Intent(activity, FinishOnBoardingActivity.class));
    }

    public static void openLoginScreen(Activity activity) {
        openLogin(activity);
    }

    public static void redirectToLogin(Activity activity) {
        openLogin(activity);
    }

    public static void startLogin(Activity activity) {
        openLogin(activity);
    }

    public static void handleAuthError(Activity activity) {
        openLogin(activity);
    }

    /**
     * A visitor's pending action (shared link, gated tap) waits for the login; the prompt opens.
     */
    public static void resolvePendingUrl(Activity activity) {
        openLogin(activity);
    }

    /**
     * The e-mail preferences live in the user's web central.
     */
    public static void openWebSettings(Activity activity) {
        openBrowser(activity, centralUrl(activity), activity.getString(R.string.email_notifications));
    }

    public static void openDeleteAccountUrl(Activity activity) {
        openBrowser(activity, centralUrl(activity) + "/excluir-conta", activity.getString(R.string.account_deletion));
    }

    /**
     * A notification's link: its url when present, otherwise the link built from the base URL,
     * type, id and query parameters.
     */
    public void resolve(String baseUrl, String url, String linkType, String linkId, String linkTitle,
                        String linkParams) {
        String link = url;
        if (StringUtils.isEmpty(link) && StringUtils.isNotEmpty(linkType)) {
            link = StringUtils.removeEnd(baseUrl, "/") + "/" + linkType
                    + (StringUtils.isNotEmpty(linkId) ? "/" + linkId : "")
                    + (StringUtils.isNotEmpty(linkParams) ? "?" + linkParams : "");
        }
        resolve(link, linkTitle, new Bundle());
    }

    /**
     * The page title names the screen opened (store or category); extras that already carry one
     * keep it.
     */
    public void resolve(String url, String title, Bundle extras, String pageTitle) {
        if (!extras.containsKey(PAGE_TITLE)) {
            extras.putString(PAGE_TITLE, pageTitle);
        }
        resolve(url, title, extras);
    }

    public void resolveUrl(String url, String title, Bundle extras) {
        resolve(url, title, extras);
    }

    public void openUrl(String url, String title, Bundle extras) {
        resolve(url, title, extras);
    }

    /**
     * url may also be the push shortcuts "notifications" and "wishlist". The extras go to the
     * opened screen.
     */
    public void resolve(String url, String title, Bundle extras) {
        if (StringUtils.isBlank(url)) {
            return;
        }
        String link = url.trim();
        if ("notifications".equalsIgnoreCase(link)) {
            mActivity.startActivity(intent(NotificationMainActivity.class, extras));
            return;
        }
        if ("wishlist".equalsIgnoreCase(link)) {
            mActivity.startActivity(intent(WishlistManageActivity.class, extras));
            return;
        }

        Uri uri = Uri.parse(link);
        String scheme = uri.getScheme();
        if (scheme == null || APP_SCHEME.equalsIgnoreCase(scheme) || isAppHost(uri.getHost())) {
            routeAppLink(uri, link, title, extras);
        } else if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            openBrowser(mActivity, link, title);
        } else {
            try {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "No app opens " + link);
            }
        }
    }

    private void routeAppLink(Uri uri, String link, String title, Bundle extras) {
        String path = StringUtils.defaultString(uri.getPath()).toLowerCase();
        if (APP_SCHEME.equalsIgnoreCase(uri.getScheme())) {
            // dealsapp://oferta/123 carries the first path segment as its host.
            path = "/" + StringUtils.defaultString(uri.getHost()).toLowerCase() + path;
        }

        if (path.contains("/oferta/")) {
            resolveSlug(path, "offer", link, title, extras);
        } else if (path.startsWith("/forum")) {
            String id = lastId(path);
            if (id.isEmpty() || "forum".equals(id)) {
                mActivity.startActivity(intent(MainForumActivity.class, extras));
            } else {
                Intent intent = intent(ForumDetailActivity.class, extras);
                intent.putExtra("topic_id", id);
                mActivity.startActivity(intent);
            }
        } else if (path.contains("/cupons/loja/")) {
            resolveSlug(path, "storeCoupon", link, title, extras);
        } else if (path.startsWith("/cupons")) {
            Intent intent = intent(CouponsPagerActivity.class, extras);
            intent.putExtra("selected_tab", 0);
            mActivity.startActivity(intent);
        } else if (path.contains("/ofertas/lista-de-desejos") || path.contains("/keywords/modalbf")
                || path.contains("/wishlist")) {
            mActivity.startActivity(intent(WishlistManageActivity.class, extras));
        } else if (path.contains("/promocoes/nova-oferta")) {
            mActivity.startActivity(intent(SubmitNewActivity.class, extras));
        } else if (path.contains("/promocoes/ultimas-interacoes")) {
            mActivity.startActivity(intent(CommentsActivity.class, extras));
        } else if (path.contains("/promocoes/_filtro")) {
            mActivity.startActivity(intent(CustomizeTimelineActivity.class, extras));
        } else if (path.contains("/promocoes/melhores-ofertas")) {
            Intent intent = intent(FilteredOffersActivity.class, extras);
            intent.putExtra("type", 6);
            mActivity.startActivity(intent);
        } else if (path.contains("/promocoes/ultimas-ofertas") || path.isEmpty() || "/".equals(path)) {
            // Back to the existing timeline; extras are left out so a push is not handled twice.
            Intent intent = new Intent(mActivity, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mActivity.startActivity(intent);
        } else if (path.contains("/promocoes/loja/")) {
            resolveSlug(path, "store", link, title, extras);
        } else if (path.contains("/promocoes/")) {
            resolveSlug(path, path.contains("/s/") ? "subcategory" : "category", link, title, extras);
        } else if (path.contains("/notifications")) {
            mActivity.startActivity(intent(NotificationMainActivity.class, extras));
        } else if (path.contains("/profile/usuario/")) {
            openProfile(lastSegment(path), extras);
        } else if (path.contains("/@")) {
            resolveSlug(path, "user", link, title, extras);
        } else if (path.contains("/central/mensagens")) {
            Intent intent = intent(MessageActivity.class, extras);
            intent.putExtra("user_id", "0");
            mActivity.startActivity(intent);
        } else {
            openBrowser(mActivity, link, title);
        }
    }

    /**
     * Asks the server for the canonical URL of the slug; its last segment is the id of the offer,
     * store, category or user. When that fails an offer still opens with the id read from the
     * slug, and anything else opens as a web page.
     */
    private void resolveSlug(String path, String section, String link, String title, Bundle extras) {
        String slug = path.substring(1);
        OfferApiInterface api = CustomRestAdapter.getRetrofit().create(OfferApiInterface.class);
        ApiResource.enqueue(api.resolver(slug), new OnFinishedListener<StringResponse>() {
            @Override
            public void onStart() {
                onResolveFailed();
            }

            @Override
            public void onError(@Nullable Throwable throwable, int code, String message) {
                onResolveFailed();
            }

            @Override
            public void onSuccess(@NonNull StringResponse response) {
                if (StringUtils.isEmpty(response.getUrl())) {
                    onResolveFailed();
                    return;
                }
                openSection(section, slug, lastSegment(response.getUrl()), extras);
            }

            private void onResolveFailed() {
                if ("offer".equals(section)) {
                    openOffer(lastId(slug), extras);
                } else {
                    openBrowser(mActivity, link, title);
                }
            }
        });
    }

    private void openSection(String section, String slug, String id, Bundle extras) {
        String[] parts = slug.replaceAll("/+$", "").split("/");
        switch (section) {
            case "offer":
                openOffer(id, extras);
                break;
            case "store":
            case "storeCoupon": {
                Intent intent = intent(StorePagerActivity.class, extras);
                intent.putExtra("storeTitle", extras.getString(PAGE_TITLE, parts[parts.length - 1]));
                intent.putExtra("storeId", id);
                intent.putExtra("storeOrigin", "storeCoupon".equals(section) ? "coupons" : "offers");
                mActivity.startActivity(intent);
                break;
            }
            case "category":
            case "subcategory": {
                boolean subcategory = "subcategory".equals(section);
                // A subcategory link ends in ".../<name>/s/", so its name is the segment before "s".
                String name = subcategory && parts.length > 1 ? parts[parts.length - 2] : parts[parts.length - 1];
                Intent intent = intent(FilteredOffersActivity.class, extras);
                intent.putExtra("title", extras.getString(PAGE_TITLE, name));
                intent.putExtra("type", subcategory ? 2 : 3);
                intent.putExtra("section", id);
                mActivity.startActivity(intent);
                break;
            }
            case "user":
                openProfile(id, extras);
                break;
        }
    }

    private void openOffer(String offerId, Bundle extras) {
        Intent intent = intent(OfferDetailActivity.class, extras);
        intent.putExtra("offerId", offerId);
        mActivity.startActivity(intent);
    }

    private void openProfile(String userId, Bundle extras) {
        Intent intent = intent(ProfileActivity.class, extras);
        intent.putExtra("user_id", userId);
        mActivity.startActivity(intent);
    }

    /**
     * An intent for the screen carrying the caller's extras; route extras put afterwards win.
     */
    private Intent intent(Class<?> screen, Bundle extras) {
        Intent intent = new Intent(mActivity, screen);
        intent.putExtras(extras);
        return intent;
    }

    private static void openBrowser(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra(BrowserActivity.URL, url);
        intent.putExtra(BrowserActivity.TITLE, title);
        activity.startActivity(intent);
    }

    /** The web central, at the site's address, as MessageActivity builds it. */
    private static String centralUrl(Activity activity) {
        return activity.getString(R.string.central_url, "https://www.site.example");
    }

    private static boolean isAppHost(String host) {
        String appHost = Uri.parse(CustomRestAdapter.getBaseUrl()).getHost();
        return host != null && appHost != null
                && StringUtils.removeStart(host.toLowerCase(), "www.")
                .equals(StringUtils.removeStart(appHost.toLowerCase(), "www."));
    }

    private static String lastSegment(String url) {
        String[] parts = url.replaceAll("/+$", "").split("/");
        return parts[parts.length - 1];
    }

    /**
     * The id at the end of a slug: "oferta/tv-smart-12345" and "oferta/12345/" both give "12345".
     */
    private static String lastId(String slug) {
        String last = lastSegment(slug);
        return last.contains("-") ? last.substring(last.lastIndexOf('-') + 1) : last;
    }
}
