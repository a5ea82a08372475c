/*
 * Persists the user's reference-price choice as an enum name in SecurityPreferences and exposes it
 * as an analytics-style Bundle parameter.
 */
package br.com.velvilor.app.business;

import android.content.Context;
import android.os.Bundle;

import br.com.velvilor.app.enums.ReferencePriceEnum;
import br.com.velvilor.app.repository.SecurityPreferences;

public class ReferencePriceBusiness {

    private static ReferencePriceBusiness instance;
    private final SecurityPreferences preferences;

    public ReferencePriceBusiness(Context context) {
        preferences = SecurityPreferences.getInstance(context);
    }

    /**
     * Returns a newly built object on every call, not the one kept in the static field.
     */
    public static ReferencePriceBusiness getInstance(Context context) {
        if (instance == null) instance = new ReferencePriceBusiness(context);

        return new ReferencePriceBusiness(context);
    }

    public Bundle toBundle() {
        Bundle params = new Bundle();

        // Leaves the bundle empty when the value is NOT_SET. Otherwise it adds the lowercase enum
        // name under "reference_price".
        if (getReferencePrice() != ReferencePriceEnum.NOT_SET)
            params.putString("reference_price", getReferencePrice().name().toLowerCase());

        return params;
    }

    /**
     * Falls back to NOT_SET when the key is absent. A stored string that matches no constant makes
     * valueOf throw IllegalArgumentException.
     */
    public ReferencePriceEnum getReferencePrice() {
        return ReferencePriceEnum.valueOf(preferences.getString("br.com.velvilor.REFERENCE_PRICE_VALUE", ReferencePriceEnum.NOT_SET.name()));
    }

    public void clearReferencePrice() {
        preferences.removeKey("br.com.velvilor.REFERENCE_PRICE_VALUE");
    }

    public void setReferencePrice(ReferencePriceEnum referencePrice) {
        preferences.putString("br.com.velvilor.REFERENCE_PRICE_VALUE", referencePrice.name());
    }
}
