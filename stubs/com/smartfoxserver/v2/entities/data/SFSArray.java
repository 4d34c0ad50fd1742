/*
 * Stand-in for SmartFoxServer 2X's client data classes (not served): ISFSArray over a list.
 */
package com.smartfoxserver.v2.entities.data;

import java.util.ArrayList;
import java.util.List;

public class SFSArray implements ISFSArray {
    private final List<Object> values = new ArrayList<>();

    public int size() {
        return values.size();
    }

    public Integer getInt(int index) {
        return (Integer) values.get(index);
    }

    public String getUtfString(int index) {
        return (String) values.get(index);
    }

    public ISFSObject getSFSObject(int index) {
        return (ISFSObject) values.get(index);
    }

    public void addInt(int value) {
        values.add(value);
    }

    public void addUtfString(String value) {
        values.add(value);
    }

    public void addSFSObject(ISFSObject value) {
        values.add(value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
