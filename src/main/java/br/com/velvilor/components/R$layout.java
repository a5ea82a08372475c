/*
 * Holds the popup layout id that the binding class inflates.
 */
package br.com.velvilor.components;

public final class R$layout {
  public static final int dialog_fragment_apos_ir_aloja_popup = 2131558554;
}
