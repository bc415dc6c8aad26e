/* Stand-in for the E4A runtime (absent, not served): only the members the app calls, on plain Android. */
package com.e4a.runtime.variants;

/** A byte is a whole number like an int: it is held as an IntegerVariant. */
public final class ByteVariant {
    private ByteVariant() {
    }

    public static Variant getByteVariant(byte value) {
        return IntegerVariant.getIntegerVariant(value);
    }
}
