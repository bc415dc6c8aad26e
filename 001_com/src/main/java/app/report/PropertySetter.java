/*
 * Callback that receives one named string property per call.
 */
package app.report;

public interface PropertySetter {
    void setProperty(String name, String value);
}
