package br.com.velvilor.app.gateways.resource;

import java.io.IOException;

import retrofit2.Response;

/**
 * The outcome of a request made through LiveDataCallAdapterFactory: the HTTP code and body of an
 * answer, or the error text of an HTTP error or a failed request (code 0).
 */
public class ApiResponse<T> {

    private final int mCode;
    private final T mBody;
    private final String mErrorMessage;

    private ApiResponse(int code, T body, String errorMessage) {
        mCode = code;
        mBody = body;
        mErrorMessage = errorMessage;
    }

    public static <T> ApiResponse<T> create(Response<T> response) {
        if (response.isSuccessful()) {
            return new ApiResponse<>(response.code(), response.body(), null);
        }
        String message = response.message();
        try {
            if (response.errorBody() != null) {
                message = response.errorBody().string();
            }
        } catch (IOException e) {
            // keeps the reason phrase
        }
        return new ApiResponse<>(response.code(), null, message);
    }

    public static <T> ApiResponse<T> create(Throwable error) {
        return new ApiResponse<>(0, null, error.getMessage());
    }

    /**
     * True for a 2xx answer; its body may still be null.
     */
    public boolean isSuccessful() {
        return mCode >= 200 && mCode < 300;
    }

    public int getCode() {
        return mCode;
    }

    public T getBody() {
        return mBody;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
