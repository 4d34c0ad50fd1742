/*
 * Drives WebP as Unity would: each test resets WebP's static init flag and the client singleton,
 * registers a callback that records every message sent to Unity, initializes the SDK on a
 * Robolectric activity, then opens the store dialog from a JSON order. Because the WebView loads
 * nothing, a test takes the dialog's WebViewClient from its shadow and calls the page callbacks by
 * hand. It then checks the recorded messages, the progress bar and whether the dialog still shows.
 * The main looper is idled after InitSDK and ShowWithWebView so that work posted to it runs before
 * the asserts.
 */
package com.renbetor.vframework.vp.wp;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renbetor.vframework.platform.message.IMessageCallback;
import com.renbetor.vframework.platform.message.UnityMessageCenter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web store dialog as Unity drives it. Robolectric's WebView loads nothing, so the test plays
 * the web engine's part and reports the page events to the dialog's client.
 */
@RunWith(RobolectricTestRunner.class)
public class WebStoreTest {
    /**
     * order() builds the purchase and close URLs from this base, and the tests compare the loaded
     * and reported URLs against it.
     */
    private static final String STORE = "http://localhost:8080/store/";

    /**
     * One messageId/payload pair per message in arrival order; JUnit makes a new instance per
     * test, so every test starts with an empty list.
     */
    private final List<String[]> received = new ArrayList<>();
    private final IMessageCallback unity = new IMessageCallback() {
        @Override
        public void OnReceiveMessage(String messageId, int arg1, int arg2, String payload) {
            // arg1 and arg2 are dropped, so no test can assert on them.
            received.add(new String[]{messageId, payload});
        }

        @Override
        public String GetName() {
            return "unity";
        }
    };

    @Before
    public void setUp() {
        // Static state outlives a test, so both are cleared to make each InitSDK start from
        // scratch instead of from what an earlier test left.
        ReflectionHelpers.setStaticField(WebP.class, "sInitialized", false);
        ReflectionHelpers.setStaticField(WPClientImpl.class, "INSTANCE", null);
        // Registered before InitSDK, so the OnInitialized message is captured as received.get(0).
        UnityMessageCenter.RegisterMessageCallback(unity);
        // Fixed to US so the currency sent with OnInitialized is "USD", as the first test asserts.
        Locale.setDefault(Locale.US);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebP.InitSDK(activity, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Without this, the callback of an ended test instance would go on collecting messages
        // from later tests.
        UnityMessageCenter.UnregisterMessageCallback(unity);
    }

    private Dialog show(String json) {
        WebP.ShowWithWebView(json);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private String[] last() {
        return received.get(received.size() - 1);
    }

    /**
     * For "gem_1" this gives PurchaseUrl STORE + "checkout?sku=gem_1", success tag "success" and
     * close tag STORE + "close", with the close button shown.
     */
    private static String order(String sku) {
        return "{\"SkuId\":\"" + sku + "\",\"PurchaseUrl\":\"" + STORE + "checkout?sku=" + sku + "\","
                + "\"PurchaseSuccessUrlTag\":\"success\",\"CloseWebViewUrlTag\":\"" + STORE + "close\","
                + "\"VisibleCloseButton\":true}";
    }

    @Test
    public void aPurchasePageRunsToSuccessAndCloses() throws Exception {
        assertEquals("OnInitialized", received.get(0)[0]);
        assertEquals("USD", received.get(0)[1]);

        Dialog dialog = show(order("gem_1"));
        WebView page = dialog.findViewById(R.id.webview);
        assertEquals(STORE + "checkout?sku=gem_1", shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();

        // The progress bar must be visible while a page loads and gone once it has finished.
        client.onPageStarted(page, STORE + "checkout?sku=gem_1", null);
        assertEquals("OnPageStarted", last()[0]);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progressBar).getVisibility());
        client.onPageFinished(page, STORE + "checkout?sku=gem_1");
        assertEquals("OnPageFinished", last()[0]);
        assertEquals(View.GONE, dialog.findViewById(R.id.progressBar).getVisibility());

        // The tag is "success" but this URL has "Success", so the test expects the tag to match
        // regardless of case; the reply carries the order's SkuId.
        client.onPageStarted(page, STORE + "Success/", null);
        assertEquals("OnWPSucceeded", last()[0]);
        assertEquals("gem_1", new JSONObject(last()[1]).getString("SkuId"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theCloseButtonCancelsAndTheCloseLinkCloses() throws Exception {
        Dialog dialog = show(order("gem_2"));
        // Tapping close reports OnWPFailed with UserCanceled and the order's SkuId, and dismisses
        // the dialog.
        dialog.findViewById(R.id.btn_close).performClick();
        JSONObject failed = new JSONObject(last()[1]);
        assertEquals("OnWPFailed", last()[0]);
        assertEquals(EnumWpErrorCode.UserCanceled.Value(), failed.getInt("ErrorCode"));
        assertEquals("gem_2", failed.getString("SkuId"));
        assertFalse(dialog.isShowing());

        dialog = show(order("gem_3"));
        WebView page = dialog.findViewById(R.id.webview);
        // A URL that starts with the close tag and carries a query is still taken over: the client
        // returns true and the dialog closes.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, STORE + "close?from=page"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anOrderThatIsNotJsonFails() throws Exception {
        // Unparseable order JSON is reported to Unity as OnWPFailed with JsonDataError.
        show("{SkuId: gem_4");
        assertEquals("OnWPFailed", last()[0]);
        assertEquals(EnumWpErrorCode.JsonDataError.Value(), new JSONObject(last()[1]).getInt("ErrorCode"));
    }
}
