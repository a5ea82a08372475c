/*
 * Style ids; the popup's onCreate applies AppBottomSheetDialogTheme.
 */
package br.com.velvilor.components;

public final class R$style {
  public static final int AppModalStyle = 2132082698;

  public static final int AppBottomSheetDialogTheme = 2132082697;
}
