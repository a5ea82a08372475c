package br.com.velvilor.app.gateways.resource;

/**
 * A value being loaded for the UI, with its status: the data on SUCCESS, the HTTP code and
 * message on ERROR.
 */
public class Resource<T> {

    public enum Status {
        SUCCESS,
        ERROR
    }

    private final Status mStatus;
    private final T mData;
    private final int mCode;
    private final String mMessage;

    private Resource(Status status, T data, int code, String message) {
        mStatus = status;
        mData = data;
        mCode = code;
        mMessage = message;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data, 200, null);
    }

    /**
     * code is the HTTP status, 0 when no answer came.
     */
    public static <T> Resource<T> error(int code, String message) {
        return new Resource<>(Status.ERROR, null, code, message);
    }

    public Status getStatus() {
        return mStatus;
    }

    public T getData() {
        return mData;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
