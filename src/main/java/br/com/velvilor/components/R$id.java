/*
 * View id constants that the popup binding passes to its lookups, one per child view it requires.
 * The values must match the ids in the inflated layout, or bind throws.
 */
package br.com.velvilor.components;

public final class R$id {
  public static final int btn_share_link = 2131362055;

  public static final int card_view_offer_detail = 2131362089;

  public static final int constraintLayout = 2131362174;

  public static final int constraintLayout2 = 2131362186;

  public static final int constraintLayout3 = 2131362198;

  public static final int iv_close_popup = 2131362713;

  public static final int iv_product_image = 2131362745;

  public static final int iv_store_image = 2131362751;

  public static final int label_store_name = 2131362795;

  public static final int label_title = 2131362797;

  /**
   * Despite the name, the binding looks this id up as a ConstraintLayout.
   */
  public static final int materialTextView = 2131362908;

  public static final int materialTextView3 = 2131362910;

  public static final int tv_old_price = 2131363667;

  public static final int tv_price = 2131363670;

  public static final int tv_product_title = 2131363677;

  public static final int tv_store_name = 2131363690;
}
