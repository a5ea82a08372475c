/*
 * Presenter for the coupon wishlist tab that runs each action through the WishlistRepository
 * singleton, using an anonymous OnFinishedListener per request and pushing results back to the
 * view. Loading toggles the progress indicator and then chooses between showing saved coupons and
 * showing suggestions. Adding builds the new row from the server response together with the
 * caller's name and category. Removing tells the view to drop the row at the given position. The
 * error callbacks for add and remove do nothing.
 */
package br.com.velvilor.app.ui.wishlist.tabcoupon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.CountResponse;
import br.com.velvilor.app.models.WishlistCouponItem;
import br.com.velvilor.app.models.WishlistCouponResponse;
import br.com.velvilor.app.models.WishlistResponse;
import br.com.velvilor.app.repository.WishlistRepository;

public class CouponPresenter implements CouponContract.MvpPresenter{

    private final CouponContract.MvpView view;
    private final WishlistRepository wishlistRepository;

    public CouponPresenter(CouponContract.MvpView view) {
        this.view = view;
        this.wishlistRepository = WishlistRepository.getInstance();
    }

    @Override
    public void addCouponKeyword(int position, String itemName, String storeId, String categoryId) {
        OnFinishedListener<CountResponse> listener = new OnFinishedListener<CountResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(@Nullable Throwable throwable, int statusCode, String message) {

            }

            @Override
            public void onSuccess(@NonNull CountResponse countResponse) {
                // The row's second field is the response count turned into text, for example a
                // count of 7 becomes "7"; the name and category come from the caller, not the
                // response.
                WishlistCouponItem item = new WishlistCouponItem(itemName, String.valueOf(countResponse.getCount()),
                        categoryId);
                // Kept so that the new row can be removed (the remove call is made by id).
                item.setId(String.valueOf(countResponse.getId()));
                view.addCouponItem(position, item);
            }
        };
        wishlistRepository.addCouponKeyword(itemName, storeId, categoryId, listener);
    }

    @Override
    public void getWishlistCoupons() {
        // The indicator is shown before the request, and onStart, onError and onSuccess all hide
        // it again.
        view.showProgress(true);
        OnFinishedListener<WishlistCouponResponse> listener = new OnFinishedListener<WishlistCouponResponse>() {
            @Override
            public void onStart() {
                view.showProgress(false);
            }

            @Override
            public void onError(@Nullable Throwable throwable, int statusCode, String message) {
                view.showProgress(false);
            }

            @Override
            public void onSuccess(@NonNull WishlistCouponResponse data) {
                // no saved coupons: show the suggestions instead
                if (data.getCoupons() == null || data.getCoupons().isEmpty()){
                    view.showProgress(false);
                    view.couponWishlistItemsIsEmpty();
                    view.updateCouponSuggestionAdapter(data.getSuggestions());
                    return;
                }
                view.showProgress(false);
                view.updateCouponAdapter(data.getCoupons());
            }
        };
        wishlistRepository.getWishlistCoupons(listener);
    }

    @Override
    public void removeCouponKeyword(int position, String keyword) {
        OnFinishedListener<WishlistResponse> listener = new OnFinishedListener<WishlistResponse>() {
            @Override
            public void onStart() {
                view.removedSuccessFully(position);
            }

            @Override
            public void onError(@Nullable Throwable throwable, int statusCode, String message) {

            }

            @Override
            public void onSuccess(@NonNull WishlistResponse data) {
                view.removedSuccessFully(position);
            }
        };
        wishlistRepository.removeCouponKeyword(keyword, listener);
    }
}
