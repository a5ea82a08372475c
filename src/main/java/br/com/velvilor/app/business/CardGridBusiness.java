/*
 * Holds a shared tooltip preference key and a static shown flag that resetTooltip clears to false.
 */
package br.com.velvilor.app.business;

public class CardGridBusiness {

    public static String touchTooltipKey = "br.com.KEY_TOUCH_TOOLTIP";
    private static boolean tooltipShown = false;

    public static void resetTooltip() {
        tooltipShown = false;
    }


}
