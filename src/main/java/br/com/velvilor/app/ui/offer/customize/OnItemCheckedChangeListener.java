/*
 * Callback giving a list position and its new checked state.
 */
package br.com.velvilor.app.ui.offer.customize;

public interface OnItemCheckedChangeListener {
    void onClickListener(int position, boolean isChecked);
}
