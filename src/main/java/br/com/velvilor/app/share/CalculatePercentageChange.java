/*
 * Computes how far apart two prices given as decimal strings are, as a whole-number percentage
 * string. A single lazily created instance is shared.
 */
package br.com.velvilor.app.share;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.Format;

import org.apache.commons.lang3.StringUtils;

public final class CalculatePercentageChange {

    private static CalculatePercentageChange instance;

    public static CalculatePercentageChange getInstance() {
        if (instance == null)
            instance = new CalculatePercentageChange();

        return instance;
    }

    private CalculatePercentageChange() {

    }

    /**
     * Blank input returns an empty string; non-numeric text throws NumberFormatException. The
     * difference is divided by the larger price to six places, rounding up, then scaled by 100 and
     * formatted with no decimals. For example, old "100" and new "80" give 20/100 = 0.200000, then
     * "20"; old "3" and new "2" give 0.333334, then "33". When both prices are zero the division
     * throws ArithmeticException.
     */
    public String percentageChange(String productsPreviousPrice, String productsCurrentPrice) {
        if (StringUtils.isBlank(productsPreviousPrice) || StringUtils.isBlank(productsCurrentPrice)) {
            return "";
        }

        BigDecimal oldPrice = new BigDecimal(productsPreviousPrice);
        BigDecimal newPrice = new BigDecimal(productsCurrentPrice);
        BigDecimal percentage = new BigDecimal("100");

        Format formatter = new DecimalFormat("#");

        final RoundingMode ROUND_KIND = RoundingMode.UP;
        final int PRECISION = 6;

        if (oldPrice.doubleValue() > newPrice.doubleValue()) {
            BigDecimal result = (oldPrice.subtract(newPrice)).divide(
                    oldPrice,
                    PRECISION,
                    ROUND_KIND)
                    .multiply(percentage);
            return formatter.format(result);
        }

        BigDecimal result = (newPrice.subtract(oldPrice)).divide(
                newPrice,
                PRECISION,
                ROUND_KIND)
                .multiply(percentage);
        return formatter.format(result);
    }
}
