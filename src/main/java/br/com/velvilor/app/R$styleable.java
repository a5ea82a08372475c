/*
 * Holds six attribute groups. Each int[] lists the attribute resource ids of one group, and each
 * int constant after it is the position of one attribute in that array. A constant is used to read
 * that attribute's value from attributes obtained with the array. The ids in every array are in
 * ascending order, and the index constants follow the same order. Adding or moving an id therefore
 * means renumbering every constant after it, or reads will pick up the wrong attribute.
 */
package br.com.velvilor.app;

public final class R$styleable {
  /**
   * Two ids, so the only valid indexes are 0 and 1, the values of the two constants below.
   */
  public static final int[] CurrencyEditText = new int[]{2130968631, 2130968982};
  public static final int CurrencyEditText_allow_negative_values = 0;
  public static final int CurrencyEditText_decimal_digits = 1;
  /**
   * Eleven ids, so indexes run from 0 to 10. For example, FlowLayout_flRowSpacing = 6 selects the
   * seventh entry, 2130969123, and FlowLayout_lineSpacing = 10 selects the last, 2130969368.
   */
  public static final int[] FlowLayout = new int[]{16842927, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969260, 2130969368};
  /**
   * Index 0 holds the smallest id in the array, which the ascending order puts first.
   */
  public static final int FlowLayout_android_gravity = 0;
  public static final int FlowLayout_flChildSpacing = 1;
  public static final int FlowLayout_flChildSpacingForLastRow = 2;
  public static final int FlowLayout_flFlow = 3;
  public static final int FlowLayout_flMaxRows = 4;
  public static final int FlowLayout_flMinChildSpacing = 5;
  public static final int FlowLayout_flRowSpacing = 6;
  public static final int FlowLayout_flRowVerticalGravity = 7;
  public static final int FlowLayout_flRtl = 8;
  public static final int FlowLayout_itemSpacing = 9;
  public static final int FlowLayout_lineSpacing = 10;
  /**
   * Three ids: singleThumb = 2 reads 2130969682, the last and largest entry.
   */
  public static final int[] RangeSeekBar = new int[]{2130968578, 2130968579, 2130969682};
  public static final int RangeSeekBar_absoluteMaxValue = 0;
  public static final int RangeSeekBar_absoluteMinValue = 1;
  public static final int RangeSeekBar_singleThumb = 2;
  /**
   * Five ids for indexes 0 to 4. For example, RatingBarAttributes_rating = 3 selects 2130969596.
   */
  public static final int[] RatingBarAttributes = new int[]{2130969013, 2130969015, 2130969526, 2130969596, 2130969705};
  public static final int RatingBarAttributes_drawableEmpty = 0;
  public static final int RatingBarAttributes_drawableFilled = 1;
  public static final int RatingBarAttributes_numStars = 2;
  public static final int RatingBarAttributes_rating = 3;
  public static final int RatingBarAttributes_starPadding = 4;
  /**
   * Two consecutive ids, indexed 0 and 1.
   */
  public static final int[] TooltipTabEmAlta = new int[]{2130969062, 2130969063};
  public static final int TooltipTabEmAlta_event_appear = 0;
  public static final int TooltipTabEmAlta_event_close = 1;
  /**
   * Twenty-nine ids for indexes 0 to 28. For example, declare_styleable_red = 23 selects the
   * twenty-fourth entry, 2130969605.
   */
  public static final int[] declare_styleable = new int[]{2130968657, 2130968691, 2130968692, 2130968693, 2130968699, 2130968718, 2130968719, 2130968720, 2130968746, 2130968758, 2130968803, 2130968975, 2130969029, 2130969109, 2130969181, 2130969183, 2130969268, 2130969449, 2130969460, 2130969514, 2130969529, 2130969530, 2130969548, 2130969605, 2130969743, 2130969916, 2130969929, 2130969944, 2130969945};
  public static final int declare_styleable_azure = 0;
  public static final int declare_styleable_black = 1;
  public static final int declare_styleable_black_four = 2;
  public static final int declare_styleable_black_semi_transparent = 3;
  public static final int declare_styleable_boring_green = 4;
  public static final int declare_styleable_brown_grey = 5;
  public static final int declare_styleable_brown_grey_two = 6;
  public static final int declare_styleable_brownish_grey = 7;
  public static final int declare_styleable_card_title = 8;
  public static final int declare_styleable_cerulean = 9;
  public static final int declare_styleable_clear = 10;
  public static final int declare_styleable_dark_salmon = 11;
  public static final int declare_styleable_dusk_blue = 12;
  public static final int declare_styleable_facebook_blue = 13;
  public static final int declare_styleable_golden_rod = 14;
  public static final int declare_styleable_gray_text = 15;
  public static final int declare_styleable_jungle_green = 16;
  public static final int declare_styleable_medium_green = 17;
  public static final int declare_styleable_mint_green = 18;
  public static final int declare_styleable_mustard = 19;
  public static final int declare_styleable_ocean = 20;
  public static final int declare_styleable_ocean_blue = 21;
  public static final int declare_styleable_pale_blue = 22;
  public static final int declare_styleable_red = 23;
  public static final int declare_styleable_sun_yellow = 24;
  public static final int declare_styleable_transparent = 25;
  public static final int declare_styleable_very_light_pink = 26;
  public static final int declare_styleable_white = 27;
  /**
   * The last index is 28, one less than the array length. A constant above 28 would read past the
   * end of the array.
   */
  public static final int declare_styleable_white_fade = 28;
}
