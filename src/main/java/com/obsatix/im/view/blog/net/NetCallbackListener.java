/*
 * Two-outcome callback for blog network calls, plus a separate callback with no arguments.
 */
package com.obsatix.im.view.blog.net;

public interface NetCallbackListener {
    // 成功时回调
    void onSuccess(NetResult result);

    // 失败时回调
    void onFail(NetResult result);

    public interface OnContentChanagedListener {
        void OnContentChanaged();
    }
}
