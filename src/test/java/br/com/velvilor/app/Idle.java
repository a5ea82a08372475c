package br.com.velvilor.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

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

    /** Runs the main looper for 1.5 s, so that answers to requests already made arrive. */
    public static void forPendingAnswers() {
        long settled = System.currentTimeMillis() + 1500;
        until(() -> System.currentTimeMillis() > settled);
    }
}
