/*
 * Layout IDs that the two animation views inflate in init.
 */
package br.com.velvilor.interaction;

public final class R$layout {
    public static final int animacao_interagir_lista = 2131558511;
    public static final int layout_btn_go_store = 2131558644;
}
