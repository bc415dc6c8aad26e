/* Stand-in for the E4A runtime (absent, not served): only the members the app calls, on plain Android. */
package com.e4a.runtime.variants;

/**
 * A value of the runtime's loosely typed arithmetic. Whole numbers stay whole: an operation of two
 * whole numbers gives a whole number (its text is "6209", not "6209.0"); with a fraction it gives a double.
 */
public abstract class Variant {
    /** True for the whole-number kinds (byte, integer). */
    protected abstract boolean isWhole();

    public abstract double getDouble();

    public abstract String getString();

    public int getInteger() {
        return (int) getDouble();
    }

    protected long getLong() {
        return (long) getDouble();
    }

    public Variant add(Variant other) {
        if (isWhole() && other.isWhole()) {
            return IntegerVariant.getIntegerVariant((int) (getLong() + other.getLong()));
        }
        return DoubleVariant.getDoubleVariant(getDouble() + other.getDouble());
    }

    public Variant mul(Variant other) {
        if (isWhole() && other.isWhole()) {
            return IntegerVariant.getIntegerVariant((int) (getLong() * other.getLong()));
        }
        return DoubleVariant.getDoubleVariant(getDouble() * other.getDouble());
    }

    /** Compares numerically; a text that is no number is greater than any number. */
    public int cmp(Variant other) {
        if (this instanceof StringVariant && other instanceof StringVariant) {
            return Integer.signum(getString().compareTo(other.getString()));
        }
        double a = getDouble();
        double b = other.getDouble();
        if (Double.isNaN(a) || Double.isNaN(b)) {
            return Double.isNaN(a) && Double.isNaN(b) ? 0 : Double.isNaN(a) ? 1 : -1;
        }
        return Double.compare(a, b) < 0 ? -1 : a == b ? 0 : 1;
    }
}
