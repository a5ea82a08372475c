/*
 * Names two styles for showing an old price: plain, or struck through.
 */
package br.com.velvilor.app.enums;

public enum OldPriceFlagsEnum {

    NORMAL,
    STRIKE_THRU_TEXT_FLAG

}
