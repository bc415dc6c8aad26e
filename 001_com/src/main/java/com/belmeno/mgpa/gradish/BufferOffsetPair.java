/*
 * Immutable pair that can only be made through of; for example, of("abc", 12) prints as (abc, 12).
 */
package com.belmeno.mgpa.gradish;

/**
 * A value and where it was found.
 */
final class BufferOffsetPair<A, B> {
    private final A first;
    private final B second;

    private BufferOffsetPair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    static <A, B> BufferOffsetPair<A, B> of(A first, B second) {
        return new BufferOffsetPair<>(first, second);
    }

    A getFirst() {
        return first;
    }

    B getSecond() {
        return second;
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
