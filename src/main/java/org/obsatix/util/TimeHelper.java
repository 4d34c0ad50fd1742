package org.obsatix.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeHelper {
    /**
     * Device default time zone, for example "1305" at 13:05.
     */
    public static String GetCurrentHHmm() {
        return new SimpleDateFormat("HHmm").format(new Date());
    }
}
