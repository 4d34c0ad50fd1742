/*
 * A named network command that carries a parameter map, which always starts with a generated
 * COMMAND_ID, plus two optional callback listeners. send hands the whole command to
 * IMHelper.smartFoxProxy when it exists; otherwise the command is dropped.
 */
package com.obsatix.im.view.blog.net;

import com.obsatix.im.controller.IMHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class CommandBase {
    public static final String COMMAND_ID = "COMMAND_ID";
    private Map<String, Object> dataContainer;
    private String cmdName;

    // 设置命令回调
    private NetCallbackListener mNetCallbackListener;

    // 设置命令回调
    private NetCallbackListener mCmdListener;

    public CommandBase(String cmd) {
        this.cmdName = cmd;
        dataContainer = new HashMap<String, Object>();
        Random random = new Random();
        // The id is milliseconds and a random number from 0 to 9999 joined by an underscore, for
        // example "12345_678". It lets a reply be matched to its command.
        this.putParam(COMMAND_ID,
                String.format("%d_%d", System.currentTimeMillis(), random.nextInt(10000)));
    }

    public String getCmdName() {
        return cmdName;
    }

    public void setCmdName(String cmdName) {
        this.cmdName = cmdName;
    }

    public String getCommandId() {
        // Returns null if the id entry is missing. It throws ClassCastException if COMMAND_ID was
        // overwritten with something that is not a String.
        return (String) dataContainer.get(COMMAND_ID);
    }

    // 发送命令
    public void send() {
        // With no proxy, nothing is sent and no listener is called.
        if (IMHelper.smartFoxProxy != null) {
            IMHelper.smartFoxProxy.send(this);
        }
    }

    // 检索是否包含指定Key的参数
    public boolean hasParam(String key) {
        return dataContainer.containsKey(key);
    }

    public void putParam(String name, Object obj) {
        // 加入容器
        this.dataContainer.put(name, obj);
    }

    public Object getParam(String name) {
        return this.dataContainer.get(name);
    }

    public NetCallbackListener getNetCallbackListener() {
        return mNetCallbackListener;
    }

    public void setNetCallbackListener(NetCallbackListener callbackListener) {
        mNetCallbackListener = callbackListener;
    }

    public NetCallbackListener getCmdListener() {
        return mCmdListener;
    }

    public void setCmdListener(NetCallbackListener cmdListener) {
        mCmdListener = cmdListener;
    }
}
