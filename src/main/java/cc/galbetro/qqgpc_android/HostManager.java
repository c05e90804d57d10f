/*
 * Keeps the current environment name and the chosen API and web host strings as static state. The
 * environment defaults to "test", while both hosts start null. The enums list one fixed base URL
 * per environment, but nothing here links the environment to them or sets the hosts, so setApiHost
 * and setWebHost must run before the getters return a value.
 */
package cc.galbetro.qqgpc_android;

/**
 * HostUrl 管理类
 */
public class HostManager {

    public static final String ENVI_TEST = "test";

    public static final String ENVI_DEVELOPMENT = "development";

    public static final String ENVI_ONLINE = "online";

    public static final String ENVIRONMENT_VARIABLE = "Environment";

    /**
     * Stays "test" until setEnvironment is called.
     */
    private static String mEnvironment = ENVI_TEST;

    private static String apiHost = null;

    private static String webHost = null;

    public static String getEnvironment() {
        return mEnvironment;
    }

    /**
     * Accepts any string, not only the ENVI_ constants, and no host field changes with it.
     */
    public static void setEnvironment(String environment) {
        mEnvironment = environment;
    }

    public enum APIHost {
        DEVELOPMENT("http://api-dev.example"),
        TEST("http://api-test.example"),
        ONLINE("http://api.example");

        private String host;

        private APIHost(String host) {
            this.host = host;
        }

        public String getAPIHost() {
            return host;
        }
    }

    public static String getApiHost() {
        return apiHost;
    }

    public static void setApiHost(String apiHost) {
        HostManager.apiHost = apiHost;
    }

    public enum WebHost {
        DEVELOPMENT("http://wap-dev.example"),
        TEST("http://wap-test.example"),
        ONLINE("http://wap.example");

        private String host;

        private WebHost(String host) {
            this.host = host;
        }

        public String getWebHost() {
            return host;
        }
    }

    public static void setWebHost(String webHost) {
        HostManager.webHost = webHost;
    }

    public static String getWebHost() {
        return webHost;
    }

}
