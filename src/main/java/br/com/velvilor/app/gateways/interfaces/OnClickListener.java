/*
 * Callback that reports a clicked view together with an int position chosen by the caller.
 */
package br.com.velvilor.app.gateways.interfaces;

import android.view.View;

public interface OnClickListener {

    void onClick(View view, int position);
}
