package com.renbetor.vframework.vp.wp;

/**
 * Receivers match on the method names, which NativeStoreCallbackListener sends as message ids.
 */
public interface INativeStoreCallbackListener {
    /**
     * 初始化完成
     */
    void OnInitialized();

    /**
     * 初始化失败
     * @param errorCode 错误
     * @param errorMessage 错误消息
     */
    void OnInitializeFailed(int errorCode, String errorMessage);

    /**
     * 购买成功
     *
     * @param transactionId TransactionID
     *
     */
    void OnWPSucceeded(String transactionId);

    /**
     * 购买失败或取消
     * @param error
     */
    void OnWPFailed(String error);

    /**
     * WebView页面开始加载
     */
    void OnPageStarted(String url);

    /**
     * WebView页面加载完成
     */
    void OnPageFinished(String url);

    /**
     * 拉起外部应用
     * @param url url
     */
    void OnStartExternalApp(String url);
}
