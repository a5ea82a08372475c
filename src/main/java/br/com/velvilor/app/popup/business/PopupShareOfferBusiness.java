package br.com.velvilor.app.popup.business;

import android.app.Activity;
import android.content.Intent;

import br.com.velvilor.app.R;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.popup.actions.PopupAction;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import org.apache.commons.lang3.StringUtils;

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
     * The offer is the one the screen was opened for ("offerId" extra); without it nothing shows.
     */
    private boolean showSharePopup() {
        String offerId = mActivity.getIntent().getStringExtra("offerId");
        if (StringUtils.isEmpty(offerId) || mActivity.isFinishing()) {
            return false;
        }
        String link = StringUtils.appendIfMissing(CustomRestAdapter.getBaseUrl(), "/") + "oferta/" + offerId;
        new MaterialAlertDialogBuilder(mActivity)
                .setTitle(R.string.share_velvilor)
                .setMessage(R.string.on_boarding_subtitle_four)
                .setNegativeButton(R.string.close, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.share_by, (dialog, which) -> {
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setType("text/plain");
                    send.putExtra(Intent.EXTRA_TEXT, mActivity.getString(R.string.offer_detail_share_found) + " " + link);
                    mActivity.startActivity(Intent.createChooser(send, mActivity.getString(R.string.share_by)));
                })
                .show();
        return true;
    }
}
