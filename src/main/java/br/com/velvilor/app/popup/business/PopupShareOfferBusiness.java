package br.com.velvilor.app.popup.business;

import android.app.Activity;

import androidx.annotation.NonNull;

import br.com.velvilor.app.events.Event;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.popup.actions.PopupAction;
import br.com.velvilor.app.ui.offer.detail.OfferDetailActivity;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FormatterUtil;
import br.com.velvilor.components.PopupAposIrALoja;
import br.com.velvilor.components.domain.InfoOfferShare;

/**
 * Invites the user to share the offer on screen once a popup combination is complete (for
 * example like + go to store). The combination starts over after each check that completes it,
 * and the invitation comes at most once per app session (PopupSessionUser).
 */
public class PopupShareOfferBusiness {

    private final Activity mActivity;

    private PopupShareOfferBusiness(Activity activity) {
        mActivity = activity;
    }

    public static PopupShareOfferBusiness getInstance(Activity activity) {
        return new PopupShareOfferBusiness(activity);
    }

    public void checkAction(PopupAction action) {
        if (!action.isComplete()) {
            return;
        }
        action.reset();
        PopupSessionUser sessionUser = PopupSessionUser.getInstance();
        if (sessionUser.canShowPopup() && showSharePopup()) {
            sessionUser.setPopupShown();
        }
    }

    public void processAction(PopupAction action) {
        checkAction(action);
    }

    public void executeAction(PopupAction action) {
        checkAction(action);
    }

    /**
     * Shows the offer on screen (the offer detail's, once loaded) in PopupAposIrALoja; its share
     * button shares the offer as the detail's share button does. Without an offer nothing shows.
     */
    private boolean showSharePopup() {
        if (!(mActivity instanceof OfferDetailActivity) || mActivity.isFinishing()) {
            return false;
        }
        OfferObject offer = ((OfferDetailActivity) mActivity).getOffer();
        if (offer == null) {
            return false;
        }
        InfoOfferShare info = new InfoOfferShare();
        info.setId(offer.getOfferIdValue());
        info.setTitle(offer.getOfferTitle());
        info.setCurrentPrice(FormatterUtil.formatPriceLabel(mActivity, offer.getOfferPrice()));
        info.setOldPrice(FormatterUtil.parsePrice(offer.getOfferOldPrice()) > 0.01
                ? FormatterUtil.formatPriceLabel(mActivity, offer.getOfferOldPrice()) : "");
        info.setPictureProduct(FormatterUtil.fixImageUrl(offer.getOfferPhoto()));
        info.setPictureStore(offer.getPageImage() == null ? null : FormatterUtil.fixImageUrl(offer.getPageImage()));
        info.setStoreDomain(offer.getStoreDomain());
        PopupAposIrALoja popup = PopupAposIrALoja.getNewInstance(info);
        popup.setOnClickListener(new PopupAposIrALoja.OnClickListener() {
            @Override
            public void share(@NonNull InfoOfferShare shared) {
                EventBusUtil.getInstance().post(new Event("shareOffer"));
            }

            @Override
            public void dismiss() {
            }
        });
        popup.show(((OfferDetailActivity) mActivity).getSupportFragmentManager(), "PopupAposIrALoja");
        return true;
    }
}
