/*
 * For each service method, Retrofit asks the registered factories for an adapter that fits the
 * return type. This factory answers only for LiveData: it unwraps ApiResponse<T> to get T, the
 * type the converter should produce, and wraps each Call in a LiveData that sends the request
 * lazily. Each answer or failure becomes an ApiResponse and is posted to observers.
 */
package br.com.velvilor.app.gateways.resource;

import androidx.lifecycle.LiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets Retrofit interfaces return LiveData<ApiResponse<T>>: the request is sent when the LiveData
 * first gets an active observer, and its outcome is posted once.
 */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != LiveData.class) {
            // Returning null tells Retrofit to try the next factory, so other return types keep
            // working.
            return null;
        }
        Type observableType = getParameterUpperBound(0, (ParameterizedType) returnType);
        // A raw ApiResponse without a type argument fails here, when Retrofit builds the method,
        // not when it is called.
        if (getRawType(observableType) != ApiResponse.class
                || !(observableType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("LiveData must hold an ApiResponse<T>");
        }
        // e.g. LiveData<ApiResponse<List<String>>> gives List<String>, the type the response body
        // is converted into.
        Type bodyType = getParameterUpperBound(0, (ParameterizedType) observableType);
        return new LiveDataCallAdapter<>(bodyType);
    }

    private static final class LiveDataCallAdapter<R> implements CallAdapter<R, LiveData<ApiResponse<R>>> {

        private final Type mResponseType;

        LiveDataCallAdapter(Type responseType) {
            mResponseType = responseType;
        }

        @Override
        public Type responseType() {
            return mResponseType;
        }

        @Override
        public LiveData<ApiResponse<R>> adapt(Call<R> call) {
            return new LiveData<ApiResponse<R>>() {
                private final AtomicBoolean mStarted = new AtomicBoolean(false);

                @Override
                protected void onActive() {
                    // onActive runs each time observers go from none to some; the compareAndSet
                    // sends the request only once, so an observer that comes back later gets the
                    // posted value instead of a new request.
                    if (mStarted.compareAndSet(false, true)) {
                        call.enqueue(new Callback<R>() {
                            @Override
                            public void onResponse(Call<R> call, Response<R> response) {
                                // postValue can be called from any thread and hands the value to
                                // observers on the main thread.
                                postValue(ApiResponse.create(response));
                            }

                            @Override
                            public void onFailure(Call<R> call, Throwable throwable) {
                                postValue(ApiResponse.<R>create(throwable));
                            }
                        });
                    }
                }
            };
        }
    }
}
