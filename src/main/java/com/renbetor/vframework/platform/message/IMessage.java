/*
 * Contract for objects that expose a string identifier through GetId.
 */
package com.renbetor.vframework.platform.message;

public interface IMessage {
    String GetId();
}
