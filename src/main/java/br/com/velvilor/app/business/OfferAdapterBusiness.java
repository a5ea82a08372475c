/*
 * Prepares OfferObject instances for display. prepareOffer fills derived fields in a fixed order:
 * photo URL, sale label, old-price footer and strike flag, store name, hidden flag, then the
 * confirmed flag. toCategory turns the offer's category fields into a CategoryDTO. Prices are
 * parsed with Double.parseDouble, so a non-numeric price throws NumberFormatException.
 */
package br.com.velvilor.app.business;

import br.com.velvilor.app.enums.OldPriceFlagsEnum;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.categoryfilter.CategoryDTO;
import br.com.velvilor.app.models.categoryfilter.SubcategoryDTO;
import br.com.velvilor.app.models.search.OfferTagDTO;
import br.com.velvilor.app.utils.FormatterUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class OfferAdapterBusiness {

    public static void prepareOffer(OfferObject mOffer) {
        setPublishDate(mOffer);

        setSaleLabel(mOffer);

        setPriceLabel(mOffer);

        setOfferTitle(mOffer);

        setOfferValidity(mOffer);

        setFreeFlag(mOffer);

        // When tags exist, the first tag whose name contains "APP" sets confirmed to true, and if
        // none matches the flag is left as it was. Without tags, the title is checked for the
        // literal "[APP]".
        if (mOffer.getOfferTags() != null && !mOffer.getOfferTags().isEmpty()) {
            for (OfferTagDTO offerTag : mOffer.getOfferTags()) {
                if (offerTag.getName().contains("APP")) {
                    mOffer.setConfirmed(true);
                    break;
                }
            }
        } else {
            mOffer.setConfirmed(mOffer.getOfferTitle().contains("[APP]"));
        }
    }

    /**
     * The subcategory list is never null. It holds one entry when both the subcategory id and name
     * are non-empty, and is empty otherwise. Ids go through Integer.parseInt, so a non-numeric id
     * throws.
     */
    public static CategoryDTO toCategory(OfferObject mOffer) {
        CategoryDTO category = new CategoryDTO();

        if (StringUtils.isNotEmpty(mOffer.getCategoryName()))
            category.setName(mOffer.getCategoryName());

        if (StringUtils.isNotEmpty(mOffer.getCategoryId()))
            category.setId(Integer.parseInt(mOffer.getCategoryId()));

        List<SubcategoryDTO> subcategoryList = new ArrayList<>();
        if (StringUtils.isNotEmpty(mOffer.getSubcategoryId()) && StringUtils.isNotEmpty(mOffer.getSubcategoryName())) {

            SubcategoryDTO subcategory = new SubcategoryDTO();
            subcategory.setId(Integer.parseInt(mOffer.getSubcategoryId()));
            subcategory.setName(mOffer.getSubcategoryName());

            subcategoryList.add(subcategory);
        }

        category.setSubcategories(subcategoryList);

        return category;
    }

    /**
     * A missing old price counts as 0. Exactly 0 gives an empty footer and exactly 0.01 gives "A
     * PARTIR DE", both drawn normally. Any other value is formatted as pt-BR currency and struck
     * through, so "129.9" becomes R$ 129,90 with STRIKE_THRU_TEXT_FLAG.
     */
    public static void setPriceLabel(OfferObject mOffer) {
        String oldPrice = mOffer.getOfferOldPrice() == null ? "0" : mOffer.getOfferOldPrice();
        double price = Double.parseDouble(oldPrice);
        NumberFormat currencyBr = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

        if (price == 0) {
            mOffer.setFooterText("");
            mOffer.setOldPriceFlags(OldPriceFlagsEnum.NORMAL);
        } else if (price == 0.01) {
            mOffer.setFooterText("A PARTIR DE");
            mOffer.setOldPriceFlags(OldPriceFlagsEnum.NORMAL);
        } else {
            mOffer.setFooterText(currencyBr.format(price));
            mOffer.setOldPriceFlags(OldPriceFlagsEnum.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * Only rewrites the offer photo URL through FormatterUtil.fixImageUrl.
     */
    public static void setPublishDate(OfferObject mOffer) {
        mOffer.setOfferPhoto(FormatterUtil.fixImageUrl(mOffer.getOfferPhoto()));
    }

    /**
     * Prices above 0.01 show as pt-BR currency and exactly 0 shows "DE GRAÇA!". Anything else,
     * such as 0.01 itself or a negative value, shows "CUPOM".
     */
    public static void setSaleLabel(OfferObject mOffer) {
        NumberFormat currencyBr = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        double priceDecimalFormat = Double.parseDouble(mOffer.getOfferPrice());

        if (priceDecimalFormat > 0.01) {
            mOffer.setInfoText(currencyBr.format(priceDecimalFormat));
        } else if (priceDecimalFormat == 0) {
            mOffer.setInfoText("DE GRAÇA!");
        } else {
            mOffer.setInfoText("CUPOM");
        }
    }


    private static void setOfferTitle(OfferObject mOffer) {
        // A non-empty store name replaces offerFrom, and otherwise offerFrom is kept.
        mOffer.setOfferFrom(StringUtils.isNotEmpty(mOffer.getStoreName()) ? mOffer.getStoreName() : mOffer.getOfferFrom());
    }

    /**
     * Hides offers priced at 0.01 or less, which covers both free and coupon prices. A blank price
     * returns early and leaves the hidden flag unchanged.
     */
    private static void setFreeFlag(OfferObject mOffer) {
        if (mOffer == null) return;

        if (StringUtils.isBlank(mOffer.getOfferPrice())) return;

        double price = Double.parseDouble(mOffer.getOfferPrice());

        mOffer.setHidden(price <= 0.01);
    }

    private static void setOfferValidity(OfferObject mOffer) {
        mOffer.setUserName(mOffer.getUserName());
    }
}
