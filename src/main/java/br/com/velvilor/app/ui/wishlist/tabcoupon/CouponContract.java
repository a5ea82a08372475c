/*
 * Contract between the coupon wishlist tab's view and presenter: the presenter adds, lists and
 * removes coupon keywords, and the view receives the full list, an empty-state signal with
 * suggestions, and single inserts and removals by position.
 */
package br.com.velvilor.app.ui.wishlist.tabcoupon;

import br.com.velvilor.app.models.CouponSuggestionItem;
import br.com.velvilor.app.models.WishlistCouponItem;
import br.com.velvilor.app.mvp.BaseContract;

import java.util.List;

public interface CouponContract {

    interface MvpView extends BaseContract.MvpView {

        void updateCouponAdapter(List<WishlistCouponItem> result);

        void couponWishlistItemsIsEmpty();

        /**
         * The position is the tapped suggestion's index in the suggestion list, which the
         * implementing fragment removes, not an index in the saved list.
         */
        void addCouponItem(int position, WishlistCouponItem result);

        void removedSuccessFully(int position);

        void updateCouponSuggestionAdapter(List<CouponSuggestionItem> result);

    }

    interface MvpPresenter  {

        void addCouponKeyword(int position, String itemName, String storeId, String categoryId);

        void getWishlistCoupons();

        void removeCouponKeyword(int position, String keyword);

    }

}
