package br.com.velvilor.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import br.com.velvilor.app.listeners.OnFinishedListener;

/** Runs the paused main looper, where the app's API answers arrive, until a condition holds. */
public final class Idle {

    private Idle() {
    }

    public static void until(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("condition not met within 10 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** What the server answers to a repository call (its success body), once it has answered. */
    @SuppressWarnings("unchecked")
    public static <T> T answer(Consumer<OnFinishedListener<T>> call) {
        Object[] answer = {null};
        boolean[] answered = {false};
        call.accept(new OnFinishedListener<T>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(Throwable t, int code, String message) {
            }

            @Override
            public void onSuccess(T body) {
                answer[0] = body;
                answered[0] = true;
            }
        });
        until(() -> answered[0]);
        return (T) answer[0];
    }

    /** Runs the main looper for 1.5 s, so that answers to requests already made arrive. */
    public static void forPendingAnswers() {
        long settled = System.currentTimeMillis() + 1500;
        until(() -> System.currentTimeMillis() > settled);
    }
}
