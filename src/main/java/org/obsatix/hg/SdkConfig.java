package org.obsatix.hg;

/**
 * Ids of the third-party SDKs of this version. None is kept in the sources; a build sets its own.
 */
public class SdkConfig {
    public static class AppsFlyer {
        public static final String API_KEY = "";
    }

    public static class Bugly {
        public static final String APP_ID = "";
    }
}
