/*
 * Reports the fixed version string of this node package.
 */
package app.accel.node;

public class Version {
    public static String getVersion() {
        return "3.24.2.x";
    }
}
