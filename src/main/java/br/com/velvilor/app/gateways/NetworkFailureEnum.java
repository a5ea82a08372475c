package br.com.velvilor.app.gateways;

/**
 * Codes for requests that failed without an HTTP answer. They are negative so they never collide
 * with the HTTP status codes logged beside them.
 */
public enum NetworkFailureEnum {
    SOCKET_TIMEOUT_EXCEPTION(-1),
    UNKNOWN_HOST_EXCEPTION(-2),
    UNKNOWN_ERROR(-3);

    private final int mCode;

    NetworkFailureEnum(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
