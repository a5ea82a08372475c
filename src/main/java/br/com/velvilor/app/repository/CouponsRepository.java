/*
 * Fetches one coupon from the server by id. The Retrofit call and the caller's listener go
 * together to ApiResource.enqueue, and the single eager instance holds no state.
 */
package br.com.velvilor.app.repository;

import br.com.velvilor.app.gateways.ApiResource;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.CouponsApiInterface;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.ListCouponResponse;

/**
 * Coupons on the server.
 */
public class CouponsRepository {

    private static final CouponsRepository INSTANCE = new CouponsRepository();

    private CouponsRepository() {
    }

    public static CouponsRepository getInstance() {
        return INSTANCE;
    }

    /**
     * A new CouponsApiInterface proxy is made on each call, from whatever Retrofit
     * CustomRestAdapter returns at that moment.
     */
    public void getCoupon(String couponId, OnFinishedListener<ListCouponResponse> listener) {
        ApiResource.enqueue(CustomRestAdapter.getRetrofit().create(CouponsApiInterface.class).getCoupon(couponId), listener);
    }
}
