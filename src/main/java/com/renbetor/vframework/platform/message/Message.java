/*
 * Immutable holder for one message: an id, two ints and a string payload, set once in the
 * constructor and read back through getters, with GetId satisfying IMessage.
 */
package com.renbetor.vframework.platform.message;

public class Message implements IMessage {
    private String mMessageId;
    private int mArg1;
    private int mArg2;
    private String mPayload;

    public Message(String messageId, int arg1, int arg2, String payload){
        mMessageId = messageId;
        mArg1 = arg1;
        mArg2 = arg2;
        mPayload = payload;
    }
    @Override
    public String GetId() {
        return mMessageId;
    }
    public int GetArg1() {
        return mArg1;
    }
    public int GetArg2() {
        return mArg2;
    }
    public String GetPayload() {
        return mPayload;
    }
}
