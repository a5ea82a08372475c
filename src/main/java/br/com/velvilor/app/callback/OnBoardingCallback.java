package br.com.velvilor.app.callback;

/**
 * Outcome of an onboarding request (sign up, login, subscription). onFailure is the path of a
 * response that came back empty; unless overridden it reports a failure without a message.
 */
public interface OnBoardingCallback {

    /**
     * result is what the request tells: after a login, whether the account is new; after a
     * subscription change, the new state.
     */
    void onFinishSuccess(boolean result);

    void onFinishFailure(String message);

    default void onFailure() {
        onFinishFailure("");
    }
}
