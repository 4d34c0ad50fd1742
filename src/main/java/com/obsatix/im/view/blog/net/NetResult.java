/*
 * Outcome of a network call: an error code, where empty means success, and a name-to-value map
 * with typed getters.
 */
package com.obsatix.im.view.blog.net;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class NetResult {
    /**
     * Starts empty, so hasError is false until a code is set. A null code also counts as no error.
     */
    private String errorCode = "";
    private Map<String, Object> dataContainer;

    public NetResult() {
        dataContainer = new HashMap<String, Object>();
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public boolean hasError() {
        return StringUtils.isNotEmpty(errorCode);
    }

    public void addObject(String name, Object target) {
        // Storing under an existing name replaces the earlier value.
        dataContainer.put(name, target);
    }

    public Object getObject(String name) {
        return dataContainer.get(name);
    }

    public int getIntObject(String name) {
        // A missing name gives 0. A value of another type throws ClassCastException; the boolean
        // and string getters behave the same way.
        Integer ret = (Integer) dataContainer.get(name);
        if (ret == null) {
            return 0;
        } else {
            return ret;
        }
    }

    public boolean getBoolObject(String name) {
        Boolean ret = (Boolean) dataContainer.get(name);
        if (ret == null) {
            return false;
        } else {
            return ret;
        }
    }

    public String getStringObject(String name) {
        // A missing name gives "", so callers never get null here.
        String ret = (String) dataContainer.get(name);
        if (ret == null) {
            return "";
        } else {
            return ret;
        }
    }
}
