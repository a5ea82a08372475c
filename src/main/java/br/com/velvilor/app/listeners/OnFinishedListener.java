/*
 * Request callback with a start hook, an error hook taking a nullable throwable, an HTTP code and
 * a message, and a success hook taking a non-null body.
 */
package br.com.velvilor.app.listeners;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class OnFinishedListener<T> {

    public abstract void onStart();

    public abstract void onError(@Nullable Throwable throwable, int httpCode, String errorMessage);

    public abstract void onSuccess(@NonNull T body);

}
