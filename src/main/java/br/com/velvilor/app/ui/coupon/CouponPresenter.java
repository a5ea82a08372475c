/*
 * Asks the coupon repository for one coupon by id and passes its code, link and a display subtitle
 * to the current view. onAttach can replace the view given to the constructor, and the success
 * callback uses whichever view is set when the response arrives.
 */
package br.com.velvilor.app.ui.coupon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.Coupon;
import br.com.velvilor.app.models.ListCouponResponse;
import br.com.velvilor.app.repository.CouponsRepository;

import java.util.List;

public class CouponPresenter implements CouponContract.MvpPresenter {

    private CouponContract.MvpView view;

    private final CouponsRepository repository;

    public CouponPresenter(CouponContract.MvpView view) {
        this.view = view;
        repository = CouponsRepository.getInstance();
    }

    @Override
    public void onAttach(CouponContract.MvpView view) {
        this.view = view;
    }

    @Override
    public void getCoupon(String couponId) {
        // The start and error callbacks are empty, so a failed request leaves the view as it was.
        OnFinishedListener<ListCouponResponse> listener = new OnFinishedListener<ListCouponResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(@NonNull ListCouponResponse result) {
                List<Coupon> couponList = result.getCoupons();

                // A null or empty result returns without touching the view.
                if (couponList == null || couponList.isEmpty()) {
                    return;
                }

                // Only the first coupon in the response is shown, and any others are ignored.
                Coupon coupon = couponList.get(0);

                final String title = coupon.getHeadline();
                String subtitle = "";
                // An empty subtitle falls back to the headline. For example, headline "10% off"
                // with subtitle "" displays "10% off".
                if (coupon.getSubtitle().length() > 0) {
                    subtitle = coupon.getSubtitle();
                }

                if (subtitle.isEmpty()) {
                    subtitle = title;
                }

                view.updateUi(coupon.getCode(), coupon.getLink(), subtitle);
            }

            @Override
            public void onError(@Nullable Throwable throwable, int errorCode, String message) {

            }
        };

        repository.getCoupon(couponId, listener);
    }

    @Override
    public void onSubscribe() {

    }
}
