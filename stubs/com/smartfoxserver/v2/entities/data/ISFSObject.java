/*
 * Stand-in for SmartFoxServer 2X's client data classes (not served): a keyed object of typed
 * values, as the blog's requests and answers carry them.
 */
package com.smartfoxserver.v2.entities.data;

public interface ISFSObject {
    boolean containsKey(String key);

    Integer getInt(String key);

    Long getLong(String key);

    Boolean getBool(String key);

    String getUtfString(String key);

    ISFSObject getSFSObject(String key);

    ISFSArray getSFSArray(String key);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putBool(String key, boolean value);

    void putUtfString(String key, String value);

    void putSFSObject(String key, ISFSObject value);

    void putSFSArray(String key, ISFSArray value);
}
