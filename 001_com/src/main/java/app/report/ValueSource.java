/*
 * Supplies one integer value, which JsonUtil writes as a named property.
 */
package app.report;

public interface ValueSource {
    int getValue();
}
