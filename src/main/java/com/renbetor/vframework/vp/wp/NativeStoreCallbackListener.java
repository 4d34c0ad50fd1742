/*
 * Turns each purchase-flow event into a UnityMessageCenter broadcast whose message id is the
 * event's method name, calling SendMessage directly on the current thread; only OnInitializeFailed
 * uses arg1, carrying its error code, while the rest send zeros with their string in payload.
 */
package com.renbetor.vframework.vp.wp;

import com.renbetor.vframework.platform.message.UnityMessageCenter;

import java.util.Currency;
import java.util.Locale;

/**
 * 为Unity提供的回调Java层SDK的实现类
 */
public class NativeStoreCallbackListener implements INativeStoreCallbackListener {
    @Override
    public void OnInitialized() {
        // Payload is the default locale's currency code, e.g. USD for en_US; Currency.getInstance
        // throws if the locale has no supported country, and WebP's init catch turns that into
        // OnInitializeFailed.
        UnityMessageCenter.SendMessage("OnInitialized", 0, 0, Currency.getInstance(Locale.getDefault()).getCurrencyCode());
    }

    @Override
    public void OnInitializeFailed(int errorCode, String errorMessage) {
        UnityMessageCenter.SendMessage("OnInitializeFailed", errorCode, 0, errorMessage);
    }

    @Override
    public void OnWPSucceeded(String transactionId) {
        UnityMessageCenter.SendMessage("OnWPSucceeded", 0, 0, transactionId);
    }

    @Override
    public void OnWPFailed(String error) {
        UnityMessageCenter.SendMessage("OnWPFailed", 0, 0, error);
    }

    @Override
    public void OnPageStarted(String url) {
        UnityMessageCenter.SendMessage("OnPageStarted", 0, 0, url);
    }

    @Override
    public void OnPageFinished(String url) {
        UnityMessageCenter.SendMessage("OnPageFinished", 0, 0, url);
    }

    @Override
    public void OnStartExternalApp(String url) {
        UnityMessageCenter.SendMessage("OnStartExternalApp", 0, 0, url);
    }
}
