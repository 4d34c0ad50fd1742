/*
 * Keeps a process-wide set of callbacks and broadcasts each message to all of them synchronously
 * on the caller's thread; register, unregister and send all lock the same set, so they never
 * interleave.
 */
package com.renbetor.vframework.platform.message;

import java.util.HashSet;
import java.util.Iterator;

public class UnityMessageCenter {

    /**
     * Being a HashSet, registering an equal callback twice keeps one entry, and delivery order is
     * unspecified.
     */
    private static HashSet<IMessageCallback> sMessageCallbackRegister = new HashSet<>();
    public static void RegisterMessageCallback(IMessageCallback unityMessage) {
        synchronized (sMessageCallbackRegister) {
            sMessageCallbackRegister.add(unityMessage);
        }
    }
    public static void UnregisterMessageCallback(IMessageCallback unityMessage) {
        synchronized (sMessageCallbackRegister) {
            sMessageCallbackRegister.remove(unityMessage);
        }
    }

    public static void SendMessage(String messageId, int arg1, int arg2, String payload) {
        synchronized (sMessageCallbackRegister) {
            Iterator<IMessageCallback> messageCallbackIterator = sMessageCallbackRegister.iterator();
            // Callbacks run while the lock is held, so one that registers or unregisters during
            // delivery changes the set mid-iteration and the iterator throws.
            while (messageCallbackIterator.hasNext()) {
                IMessageCallback messageCallback = messageCallbackIterator.next();
                messageCallback.OnReceiveMessage(messageId,arg1,arg2,payload);
            }
        }
    }
}
