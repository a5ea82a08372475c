/*
 * Integer view IDs used with findViewById: GoStoreAnimation looks up animation_view, icon and
 * btn_go_store_anim, and LayoutAnimation looks up linear_layout and root_text_view.
 */
package br.com.velvilor.interaction;

public final class R$id {
    public static final int animation_view = 2131361885;
    public static final int appCompatTextView13 = 2131361907;
    public static final int arrow_end = 2131361926;
    public static final int arrow_start = 2131361927;
    public static final int btn_go_store_anim = 2131362046;
    public static final int icon = 2131362608;
    public static final int linear_layout = 2131362859;
    public static final int root_text_view = 2131363236;
    public static final int textView22 = 2131363519;
}
