/*
 * Shared string constants: the ZDKEY value and, in the nested Platform class, four lowercase
 * platform identifiers.
 */
package org.obsatix.util;

public final class Constants {

    public static final String ZDKEY = "YOUR_ZD_KEY";

    public static final class Platform {
        public static final String QQ = "qq";
        public static final String WEIXIN = "weixin";
        public static final String WEIBO = "weibo";
        public static final String VK = "vk";
    }
}
