/*
 * Declares the hooks an analytics backend supplies: SDK setup, exception reports and plain event
 * logging.
 */
package com.obsatix.im.util;

public interface IAnalyticTracker {

    void initAnalyticTrackerSdk();

    void trackException(Throwable ex);

    void trackException(String category, String action, String label,
                        String value);

    void trackAnalyticLog(String event);

}
