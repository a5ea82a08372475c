/*
 * Declares the presenter call that fetches a coupon by id and the view callback that receives its
 * code, leave URL and instructions.
 */
package br.com.velvilor.app.ui.coupon;

import br.com.velvilor.app.mvp.BaseContract;

public interface CouponContract {
    interface MvpPresenter extends BaseContract.MvpPresenter<MvpView> {
        void getCoupon(String id);
    }

    interface MvpView extends BaseContract.MvpView{
        void updateUi(String coupon, String leaveUrl, String instructions);
    }
}
