/*
 * Talks to the wishlist and onboarding endpoints and keeps two pieces of process memory. Each
 * server method picks a Retrofit proxy, builds one call and passes it with the caller's listener
 * to ApiResource.enqueue, so answers come back asynchronously. The cached wishlist ids and the
 * suggestion map live only in the single eagerly created instance, are lost with the process and
 * are emptied by refresh.
 */
package br.com.velvilor.app.repository;

import br.com.velvilor.app.callback.OnBoardingCallback;
import br.com.velvilor.app.gateways.ApiResource;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.OnBoardingApiInterface;
import br.com.velvilor.app.gateways.interfaces.WishlistApiInterface;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.BaseResponse;
import br.com.velvilor.app.models.CountResponse;
import br.com.velvilor.app.models.DefaultResponse;
import br.com.velvilor.app.models.SubjectResponse;
import br.com.velvilor.app.models.SuggestionDTO;
import br.com.velvilor.app.models.WishlistCouponResponse;
import br.com.velvilor.app.models.WishlistResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * The user's wishlist (product terms and coupon alerts) on the server, the onboarding interests,
 * and two values kept in memory: the wishlist ids last seen in search results and the onboarding
 * term suggestions by interest.
 */
public class WishlistRepository {

    private static final WishlistRepository INSTANCE = new WishlistRepository();

    /**
     * Held by reference: setCachedWishlist stores the caller's list itself and getCachedWishlist
     * hands out that same list, so edits on either side are shared.
     */
    private List<String> mCachedWishlist = new ArrayList<>();
    /**
     * Keyed by interest, and replaced as a whole by saveSuggestion and refresh, never merged.
     */
    private HashMap<String, List<String>> mSuggestions = new HashMap<>();

    private WishlistRepository() {
    }

    public static WishlistRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Proxies are created per request from CustomRestAdapter's Retrofit.
     */
    private WishlistApiInterface wishlistApi() {
        return CustomRestAdapter.getRetrofit().create(WishlistApiInterface.class);
    }

    private OnBoardingApiInterface onBoardingApi() {
        return CustomRestAdapter.getRetrofit().create(OnBoardingApiInterface.class);
    }

    public void getWishlist(OnFinishedListener<WishlistResponse> listener) {
        ApiResource.enqueue(wishlistApi().getWishlist(), listener);
    }

    /**
     * Defaults checkGeneric to false, so the term is added without the genericness check. addTerm
     * is only another name for the same call.
     */
    public void addKeyword(String term, OnFinishedListener<CountResponse> listener) {
        addKeyword(term, false, listener);
    }

    /**
     * checkGeneric asks the server to answer with alerts when the term is too generic.
     */
    public void addKeyword(String term, boolean checkGeneric, OnFinishedListener<CountResponse> listener) {
        ApiResource.enqueue(wishlistApi().addKeyword(term, checkGeneric), listener);
    }

    public void addTerm(String term, boolean checkGeneric, OnFinishedListener<CountResponse> listener) {
        addKeyword(term, checkGeneric, listener);
    }

    /**
     * params is forwarded as given, and which keys are accepted is decided by the endpoint.
     */
    public void editKeyword(String itemId, HashMap<String, Object> params, OnFinishedListener<CountResponse> listener) {
        ApiResource.enqueue(wishlistApi().editKeyword(itemId, params), listener);
    }

    public void removeKeyword(String itemId, OnFinishedListener<WishlistResponse> listener) {
        ApiResource.enqueue(wishlistApi().removeKeyword(itemId), listener);
    }

    /**
     * Takes the same item id that removeKeyword took, so the caller has to keep that id while an
     * undo is still possible.
     */
    public void undoRemoveKeyword(String itemId, OnFinishedListener<BaseResponse> listener) {
        ApiResource.enqueue(wishlistApi().undoRemoveKeyword(itemId), listener);
    }

    public void getWishlistCoupons(OnFinishedListener<WishlistCouponResponse> listener) {
        ApiResource.enqueue(wishlistApi().getWishlistCoupon(), listener);
    }

    /**
     * storeId and categoryId go along with the keyword to narrow the coupon alert, and are sent as
     * passed.
     */
    public void addCouponKeyword(String keyword, String storeId, String categoryId, OnFinishedListener<CountResponse> listener) {
        ApiResource.enqueue(wishlistApi().addCouponKeyword(keyword, storeId, categoryId), listener);
    }

    public void removeCouponKeyword(String itemId, OnFinishedListener<WishlistResponse> listener) {
        ApiResource.enqueue(wishlistApi().removeCouponKeyword(itemId), listener);
    }

    /**
     * The interests offered in onboarding.
     */
    public void fetchSubjects(OnFinishedListener<SubjectResponse> listener) {
        ApiResource.enqueue(onBoardingApi().getSubjects(), listener);
    }

    public void fetchSuggestions(OnFinishedListener<SuggestionDTO> listener) {
        ApiResource.enqueue(onBoardingApi().getOnBoardingSuggestions(), listener);
    }

    /**
     * Subscribes to (or leaves) an interest. An empty answer counts as a failure.
     */
    public void updateSubscription(boolean subscribe, String interestId, OnBoardingCallback callback) {
        // The flag only picks register or unregister. Both answer with DefaultResponse, so one
        // listener serves either direction.
        Call<DefaultResponse> call = subscribe
                ? onBoardingApi().registerSubject(interestId)
                : onBoardingApi().unregisterSubject(interestId);
        ApiResource.enqueue(call, new OnFinishedListener<DefaultResponse>() {
            @Override
            public void onStart() {
                callback.onFailure();
            }

            @Override
            public void onError(Throwable throwable, int httpCode, String errorMessage) {
                // Only the server's error message reaches the callback; the throwable and the HTTP
                // code are dropped.
                callback.onFinishFailure(errorMessage);
            }

            @Override
            public void onSuccess(DefaultResponse body) {
                // Hands the flag back so the caller knows whether the interest was joined or left.
                callback.onFinishSuccess(subscribe);
            }
        });
    }

    /**
     * Keeps the onboarding term suggestions, by interest.
     */
    public void saveSuggestion(Map<String, List<String>> suggestions) {
        // Copies the outer map, so later key changes in the argument don't show here, but the
        // lists inside are shared, not copied.
        mSuggestions = new HashMap<>(suggestions);
    }

    public HashMap<String, List<String>> getSuggestions() {
        return mSuggestions;
    }

    public List<String> getCachedWishlist() {
        return mCachedWishlist;
    }

    public void setCachedWishlist(List<String> wishlistIds) {
        mCachedWishlist = wishlistIds;
    }

    /**
     * Forgets what is kept in memory, e.g. when another account signed in.
     */
    public void refresh() {
        // New objects rather than clear(), so lists or maps handed out earlier keep their old
        // contents.
        mCachedWishlist = new ArrayList<>();
        mSuggestions = new HashMap<>();
    }
}
