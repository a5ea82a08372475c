package br.com.velvilor.app.callback;

import android.os.Bundle;

/**
 * Hands a result, packed in a Bundle, back to the screen that asked for it.
 */
public interface DataCallback {

    void onFinish(Bundle bundle);
}
