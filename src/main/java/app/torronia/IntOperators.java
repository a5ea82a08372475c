package app.torronia;

import org.apache.commons.lang3.function.FailableIntUnaryOperator;

/**
 * The operations behind DelegatingIntUnaryOperator: it applies as the identity, and chains with
 * other operators the usual way (andThen applies the given operator after, compose before).
 */
final class IntOperators {

    private IntOperators() {
    }

    static int applyAsInt(int value) {
        return value;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    static FailableIntUnaryOperator andThen(FailableIntUnaryOperator operator, FailableIntUnaryOperator after) {
        return value -> after.applyAsInt(operator.applyAsInt(value));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    static FailableIntUnaryOperator compose(FailableIntUnaryOperator operator, FailableIntUnaryOperator before) {
        return value -> operator.applyAsInt(before.applyAsInt(value));
    }
}
