package br.com.velvilor.app.callback;

/**
 * A callback without data, e.g. a card's close or retry tap.
 */
public interface SimpleCallback {

    void onFinish();
}
