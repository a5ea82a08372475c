package br.com.velvilor.app.mvp;

/**
 * Base of the presenters of action contracts (like, follow): they only need their view attached.
 */
public interface IPresenterContract<V extends IViewContract> {

    void onAttach(V view);
}
