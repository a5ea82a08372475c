package br.com.velvilor.app.mvp;

/**
 * Marker for the views of action contracts, paired with IPresenterContract.
 */
public interface IViewContract {
}
