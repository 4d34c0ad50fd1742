/*
 * Stand-in for SmartFoxServer 2X's client data classes (not served): ISFSObject over a map. A
 * missing key reads as null.
 */
package com.smartfoxserver.v2.entities.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class SFSObject implements ISFSObject {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public Integer getInt(String key) {
        return (Integer) values.get(key);
    }

    public Long getLong(String key) {
        return (Long) values.get(key);
    }

    public Boolean getBool(String key) {
        return (Boolean) values.get(key);
    }

    public String getUtfString(String key) {
        return (String) values.get(key);
    }

    public ISFSObject getSFSObject(String key) {
        return (ISFSObject) values.get(key);
    }

    public ISFSArray getSFSArray(String key) {
        return (ISFSArray) values.get(key);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putBool(String key, boolean value) {
        values.put(key, value);
    }

    public void putUtfString(String key, String value) {
        values.put(key, value);
    }

    public void putSFSObject(String key, ISFSObject value) {
        values.put(key, value);
    }

    public void putSFSArray(String key, ISFSArray value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
