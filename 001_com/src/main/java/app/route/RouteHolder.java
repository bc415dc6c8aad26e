/*
 * Keeps one eagerly created RouteHolder. Its connect call passes the HTTP and HTTPS host-port
 * arrays to a nested selector. When either array has entries, the selector builds a NonEmptyArrays
 * from both arrays. Otherwise it builds a FallbackRoute, which supplies one fixed host-port entry
 * and null for the second array.
 */
package app.route;

import app.accel.data.HostConfig;
import app.accel.data.NonEmptyArrays;

public class RouteHolder {
    private static final RouteHolder INSTANCE;
    static {
        INSTANCE = new RouteHolder();
    }
    /**
     * The private constructor means getInstance's object is the only one.
     */
    private RouteHolder() {}
    public static RouteHolder getInstance() {
        return INSTANCE;
    }

    public void connect(HostConfig.HostPort[] http, HostConfig.HostPort[] https) {
        RouteSelector.connectRoutes(http, https);
    }

    static class RouteSelector {
        static {
            RouteHolder.RouteSelector.FallbackRoute routes = new RouteHolder.RouteSelector.FallbackRoute();
        }

        static void connectRoutes(HostConfig.HostPort[] http, HostConfig.HostPort[] https) {
            // Null and zero-length both count as empty. For example, http = null with https = {}
            // takes the fallback branch, while a single entry in either array takes the other
            // branch.
            if ((http == null || http.length == 0) && (https == null || https.length == 0)) {
                new RouteHolder.RouteSelector.FallbackRoute();
            } else {
                new NonEmptyArrays<>(http, https);
            }

        }

        private static class FallbackRoute extends NonEmptyArrays<HostConfig.HostPort> {
            FallbackRoute() {
                super(new HostConfig.HostPort[]{new HostConfig.HostPort("203.0.113.10", -1)}, null);
            }
        }
    }
}
