/*
 * Helpers for sharing an offer: an AppsFlyer af_share event with id and category, the share text
 * from resources, and a Bundle keyed by the ShareOfferParamsEnum names.
 */
package br.com.velvilor.app.share;

import android.content.Context;
import android.os.Bundle;

import br.com.velvilor.app.R;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ShareAction {

    public void logShareEvent(Context context, String id, String category) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_content_id", id);
        eventValue.put("af_content", category);
        AppsFlyerLib.getInstance().logEvent(context, "af_share", eventValue);
    }

    public String getShareOfferText(Context context) {
        return (context.getApplicationContext().getString(R.string.event_share__offer));
    }

    /**
     * The offer id goes under "cupom_id" when isCouponId is true and under "offer_id" otherwise,
     * never both. User id and title are always put, even when null. Category, subcategory and
     * store name are added only when non-empty, so a receiver checking the keys can tell absent
     * from blank.
     */
    public Bundle buildShareBundle(String userId, String offerId, String offerTitle, String categoryName, String subcategoryName, boolean isCouponId, String storeName) {
        Bundle bundle = new Bundle();
        bundle.putString(ShareOfferParamsEnum.USER_ID.getName(), userId);

        if (isCouponId) {
            bundle.putString(ShareOfferParamsEnum.COUPON_ID.getName(), offerId);
        } else {
            bundle.putString(ShareOfferParamsEnum.ID.getName(), offerId);
        }
        bundle.putString(ShareOfferParamsEnum.TITLE.getName(), offerTitle);
        if(StringUtils.isNotEmpty(categoryName)){
            bundle.putString(ShareOfferParamsEnum.CATEGORY.getName(), categoryName);
        }
        if(StringUtils.isNotEmpty(subcategoryName)){
            bundle.putString(ShareOfferParamsEnum.SUBCATEGORY.getName(), subcategoryName);
        }
        if(StringUtils.isNotEmpty(storeName)){
            bundle.putString(ShareOfferParamsEnum.STORE_NAME.getName(), storeName);
        }

        return bundle;
    }

    /**
     * Each call returns a new object; the class holds no state, so instances are interchangeable.
     */
    public static ShareAction newInstance() {
        return new ShareAction();
    }
}
