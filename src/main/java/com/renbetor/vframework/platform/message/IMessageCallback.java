/*
 * Receiver contract: UnityMessageCenter.SendMessage calls OnReceiveMessage on each registered
 * implementation.
 */
package com.renbetor.vframework.platform.message;

public interface IMessageCallback {
    void OnReceiveMessage(String messageId, int arg1, int arg2, String payload);
    String GetName();
}
