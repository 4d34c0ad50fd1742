/*
 * Stand-in for SmartFoxServer 2X's client data classes (not served): an ordered list of typed
 * values.
 */
package com.smartfoxserver.v2.entities.data;

public interface ISFSArray {
    int size();

    Integer getInt(int index);

    String getUtfString(int index);

    ISFSObject getSFSObject(int index);

    void addInt(int value);

    void addUtfString(String value);

    void addSFSObject(ISFSObject value);
}
