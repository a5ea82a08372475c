/*
 * Adapts static helpers in IntOperators to the FailableIntUnaryOperator interface, passing this
 * instance to their chaining helpers.
 */
package app.torronia;

import org.apache.commons.lang3.function.FailableIntUnaryOperator;

public final class DelegatingIntUnaryOperator implements FailableIntUnaryOperator {

    @Override
    public FailableIntUnaryOperator andThen(FailableIntUnaryOperator failableIntUnaryOperator) {
        return IntOperators.andThen(this, failableIntUnaryOperator);
    }

    @Override
    public final int applyAsInt(int i) {
        try {
            return IntOperators.applyAsInt(i);
        } catch (Throwable t) {
            // Throwing rethrow's declared return tells the compiler the method ends here, although
            // rethrow itself always throws, so any throwable from IntOperators escapes unwrapped.
            throw rethrow(t);
        }
    }

    @Override
    public FailableIntUnaryOperator compose(FailableIntUnaryOperator failableIntUnaryOperator) {
        return IntOperators.compose(this, failableIntUnaryOperator);
    }

    // Rethrows any throwable without wrapping it, bypassing checked-exception rules.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The cast to T is erased at runtime, so no cast check happens.
        throw (T) throwable;
    }
}
