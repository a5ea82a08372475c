/*
 * Shares an offer as plain text through the Android chooser. share logs the share to the share
 * action, Firebase and Insider, picks a message template from the offer's prices and launches an
 * ACTION_SEND chooser. The source field is state shared by all four text builders. shareWithSource
 * sets it before sharing, and share resets it to "offer_share" once the text is built, so a later
 * plain share uses the default.
 */
package br.com.velvilor.app.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import br.com.velvilor.app.R;
import br.com.velvilor.app.events.ShareActionEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.insider.InsiderUtil;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.share.CalculatePercentageChange;
import br.com.velvilor.app.share.ShareAction;
import br.com.velvilor.app.utils.FormatterUtil;

import org.apache.commons.lang3.StringUtils;

public class ShareBusiness {

    private static ShareBusiness instance;
    /**
     * Filled into the utm_share_velvilor string by each builder, and changed only by
     * shareWithSource and resetSource.
     */
    private String source = "offer_share";

    public static ShareBusiness getInstance() {
        if (instance == null) ShareBusiness.instance = new ShareBusiness();
        return instance;
    }

    private ShareBusiness() {}

    /**
     * Each builder joins three string resources: the template for the offer kind, the tracking
     * suffix carrying the current source, and a closing line with the app link.
     */
    public String buildFreeShareText(Context context, String ame, String reference, String id, String title) {
        return context.getApplicationContext().getString(R.string.share_offer_free, ame, title, reference, id) +
                context.getApplicationContext().getString(R.string.utm_share_velvilor, source)
                + context.getApplicationContext().getString(R.string.and_not_to_miss_any_more, "https://app-link.example/share");
    }

    public String buildCouponShareText(Context context, String ame, String reference, String id, String title) {
        return context.getApplicationContext().getString(R.string.share_offer_cupom, ame, title, reference, id) +
                context.getApplicationContext().getString(R.string.utm_share_velvilor, source)
                + context.getApplicationContext().getString(R.string.and_not_to_miss_any_more, "https://app-link.example/share");
    }

    /**
     * Unlike the free and coupon templates, share_offer_normal gets its arguments in the order id,
     * title, price, ame, reference.
     */
    public String buildNormalShareText(Context context, String ame, String reference, String id, String title, String price) {
        return context.getApplicationContext().getString(R.string.share_offer_normal, id, title, price, ame, reference) +
                context.getApplicationContext().getString(R.string.utm_share_velvilor, source)
                + context.getApplicationContext().getString(R.string.and_not_to_miss_any_more, "https://app-link.example/share");
    }

    public String buildPercentShareText(Context context, String ame, String reference, String id, String title, String percentDiscount) {
        return context.getApplicationContext().getString(R.string.share_offer_percent, id, title, percentDiscount, ame, reference) +
                context.getApplicationContext().getString(R.string.utm_share_velvilor, source) +
                context.getApplicationContext().getString(R.string.and_not_to_miss_any_more, "https://app-link.example/share");
    }

    public void share(Activity activity, ShareActionEvent event) {
        ShareAction shareAction = ShareAction.newInstance();
        // Prefers the token held by CustomRestAdapter and falls back to the one in Hawk storage
        // when that is blank.
        String jwt = StringUtils.isBlank(CustomRestAdapter.getAuthToken()) ? HawkUtil.getToken() : CustomRestAdapter.getAuthToken();
        event.setToken(jwt);
        shareAction.logShareEvent(activity, event.getOfferId(), event.getOfferTitle());

        String mAmeLabel = FormatterUtil.removeBracketTokens(event.getOfferTitle());

        // Titles longer than 35 characters are cut to their first 25 plus "...", so a 40-character
        // title becomes 28 characters. This shortened label only goes into the analytics bundle.
        if (mAmeLabel.length() > 35) {
            mAmeLabel = mAmeLabel.substring(0, 25) + "...";
        }

        Bundle mFirebaseParams = shareAction.buildShareBundle(
                CustomRestAdapter.getUserId(),
                event.getOfferId(),
                mAmeLabel,
                event.getCategory(),
                event.getSubcategory(),
                false,
                event.getStore()
        );

        // The same event name from getShareOfferText is logged to Firebase with the bundle and
        // tagged in Insider.
        FirebaseUtil.getInstance(activity).logEvent(shareAction.getShareOfferText(activity), mFirebaseParams);
        InsiderUtil.tagEvent(shareAction.getShareOfferText(activity));

        String idOffer = event.getOfferId();
        String ame = FormatterUtil.getAmeLabel(event.getOfferTitle());
        String title = FormatterUtil.removeBracketTokens(event.getOfferTitle());
        String price = event.getOfferPrice();
        String priceOld = event.getOfferOldPrice();
        String referenceUrl = "https://www.offers.example";

        String shareText;

        double priceValue = FormatterUtil.parsePrice(price);
        double priceOldValue = FormatterUtil.parsePrice(priceOld);

        // The coupon check runs first, then the free check, and only other prices look at the old
        // price. A blank, zero or from-value old price gives the normal template with the
        // formatted price. Any other old price gives the percent template with the change from
        // CalculatePercentageChange.
        if (FormatterUtil.isCouponPrice(priceValue)) {
            shareText = buildCouponShareText(activity, ame, referenceUrl, idOffer, title);
        } else if (FormatterUtil.isFreeType(priceValue)) {
            shareText = buildFreeShareText(activity, ame, referenceUrl, idOffer, title);
        } else {
            if (StringUtils.isBlank(priceOld) || priceOldValue == 0.0 || FormatterUtil.isFromValueType(priceOldValue)) {
                shareText = buildNormalShareText(activity, referenceUrl, idOffer, ame, title, FormatterUtil.formatPriceLabel(activity, price));
            } else {
                String priceDrop = CalculatePercentageChange.getInstance().percentageChange(price, priceOld);
                shareText = buildPercentShareText(activity, referenceUrl, idOffer, ame, title, priceDrop);
            }
        }

        Intent mSharingIntent = new Intent(Intent.ACTION_SEND);
        mSharingIntent.setType("text/plain");
        mSharingIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getApplicationContext().getString(R.string.share_velvilor));
        mSharingIntent.putExtra(Intent.EXTRA_TEXT, shareText.trim());
        // The reset happens after shareText is built, so this share keeps its custom source while
        // later calls start from the default.
        resetSource();
        activity.startActivity(Intent.createChooser(mSharingIntent, activity.getApplicationContext().getString(R.string.share_by)));
    }

    public void shareWithSource(Activity activity, ShareActionEvent event, String newSource) {
        if (StringUtils.isNotBlank(newSource)) {
            this.source = newSource;
        } else {
            this.source = "offer_share";
        }
        share(activity, event);
    }

    private void resetSource() {
        this.source = "offer_share";
    }
}
