/*
 * Connects Google Play Billing to a game layer that is reached through static Payment methods. One
 * shared instance builds and connects a BillingClient, queries product details and open purchases,
 * starts purchase flows, and consumes purchases once the game confirms them. Create leads to
 * startConnection, whose onBillingSetupFinished callback marks readiness, replays open in-app
 * purchases and fetches the store country. Product details are cached in a static map that the
 * purchase flow reads, so queryProductList must return before a purchase can start. Each bought
 * item waits in m_toBeConsumed, keyed by order id, until handlePurchase or consumeV2PayLostOrder
 * removes and consumes it.
 */
package com.obsatix.sdk;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.obsatix.base.Payment;
import com.obsatix.base.PurchasePriceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This object implements all four Billing listener interfaces, so the same instance is passed as
 * the listener for purchase updates, purchase queries, connection state and product details.
 */
public class BillingClientLifecycle implements
        PurchasesUpdatedListener, PurchasesResponseListener,
        BillingClientStateListener,
        ProductDetailsResponseListener {

    public static final boolean OpenDebugLog = true;
    private static final String TAG = "BillingClientLifecycle";
    private Application app;
    private BillingClient billingClient;

    /**
     * Set to true once setup reports OK, and nothing in this class sets it back to false, so
     * IapIsReady keeps returning true after a later disconnect or Destroy.
     */
    private boolean IsInitSuccess = false;
    /**
     * Counts reconnect attempts made in onBillingServiceDisconnected. It is never reset, not on a
     * successful connection and not in Create, so the retry limit covers the whole life of the
     * instance.
     */
    private int TryConnectCount = 0;
    /**
     * Code used for diagnostics and failures that have no Billing response code of their own.
     */
    private int UnDefineErrorCode = -999;
    /**
     * Stays empty until the billing config callback stores a country, and is reset to empty if
     * that query fails.
     */
    private String CountryCode = "";

    private static final Hashtable<String, SkuDetails> sIapSkuDetailsMap = new Hashtable<String, SkuDetails>(64);
    /**
     * Caches product details by product id. It is static, so it outlives any one BillingClient.
     * onProductDetailsResponse fills it, launchBillingFlowV6 reads it, and no entry is ever
     * removed. Hashtable synchronizes each single call.
     */
    private static final Hashtable<String, ProductDetails> sIapProductIdDetailsMap = new Hashtable<String, ProductDetails>(64);

    /**
     * Holds purchases that were reported to the game but not yet consumed, keyed by order id.
     * CallPaySuccessToUnity adds entries, and handlePurchase or consumeV2PayLostOrder removes them
     * just before consuming. A purchase seen again under the same order id replaces the earlier
     * entry.
     */
    static Map<String, Purchase> m_toBeConsumed = new HashMap<String, Purchase>();

    /**
     * The constructor is private, so instances come only from getInstance.
     */
    private BillingClientLifecycle(Application application) {
        this.app = application;
    }

    /**
     * Marked volatile so that the double-checked lock in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile BillingClientLifecycle INSTANCE;

    /**
     * Creates the single instance on first use and keeps the application from that first call;
     * later calls ignore their argument. The second null check inside the lock stops two threads
     * that both saw null from each creating an instance.
     */
    public static BillingClientLifecycle getInstance(Application application) {
        if (INSTANCE == null) {
            synchronized (BillingClientLifecycle.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BillingClientLifecycle(application);
                }
            }
        }
        return INSTANCE;
    }

    public void Create() {
        try {
            // Any earlier client is closed first, so calling Create again replaces the connection
            // instead of adding a second one. The new client registers this object as its
            // PurchasesUpdatedListener.
            Destroy();
            debugPayLog("ON_CREATE");
            // enableAutoServiceReconnection lets the library reconnect by itself. Pending one-time
            // purchases are enabled, which is why processPurchases can receive PENDING entries.
            billingClient = BillingClient.newBuilder(app)
                    .setListener(this)
                    .enableAutoServiceReconnection()
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .build();
            // A freshly built client is normally not ready, so the usual path is startConnection.
            // The else branch passes a made-up OK result straight to onBillingSetupFinished so
            // that the same setup steps run.
            if (!billingClient.isReady()) {
                debugPayLog("BillingClient: Start connection...");
                billingClient.startConnection(this);
            } else {
                debugPayLog("onBillingSetupFinished...isReady true");
                BillingResult billingResult = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).setDebugMessage("BillingClient.isReady true").build();
                onBillingSetupFinished(billingResult);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            // Exceptions are reported to the tracking channel with the fixed code 3, not with a
            // Billing response code.
            LogTrackToUnity(3, "InitBillingException:" + exception.toString());
        }
    }

    /**
     * Ends the connection and drops the client only when the client is ready. A client that is not
     * ready keeps its reference until the next Create replaces it. IsInitSuccess is left unchanged
     * either way.
     */
    public void Destroy() {
        try {
            debugPayLog("ON_DESTROY");
            if (billingClient == null) {
                return;
            }
            if (billingClient.isReady()) {
                debugPayLog("BillingClient can only be used once -- closing connection");
                billingClient.endConnection();
                billingClient = null;
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Tells only whether setup succeeded at least once, not whether the client is connected right
     * now.
     */
    public boolean IapIsReady() {
        return IsInitSuccess;
    }

    public String GetStoreCountryCode(){
        return CountryCode;
    }

    /**
     * Asks the billing config for the user's Play country; it runs only after a successful setup.
     * The answer comes back asynchronously, so GetStoreCountryCode returns an empty string until
     * the callback has stored a code.
     */
    private void getCountryCode() {
        try {
            debugPayLog("start  getCountryCode");
            // Returns early unless isFeatureSupported answers OK for the feature string passed
            // here.
            if (billingClient.isFeatureSupported("ggg").getResponseCode() != BillingClient.BillingResponseCode.OK) {
                debugPayLog("start  getCountryCode unSupported");
                return;
            }
            debugPayLog("start  getCountryCode Supported");
            GetBillingConfigParams params = GetBillingConfigParams.newBuilder().build();
            billingClient.getBillingConfigAsync(params, new BillingConfigResponseListener() {
                @Override
                public void onBillingConfigResponse(
                        BillingResult billingResult, BillingConfig billingConfig) {
                    // Needs both an OK code and a non-null config; anything else clears the stored
                    // country back to empty.
                    if (billingResult.getResponseCode() ==BillingClient.BillingResponseCode.OK && billingConfig != null) {
                        CountryCode = billingConfig.getCountryCode();
                        debugPayLog("getCountryCode CountryCode = "+CountryCode);
                    } else {
                        CountryCode = "";
                        debugPayLog("getCountryCode getResponseCode = "+billingResult.getResponseCode() + " msg:"+billingResult.getDebugMessage());
                        debugPayLog("getCountryCode billingResult = "+billingResult.toString());
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Runs as the startConnection callback and is also called directly from Create. On OK it marks
     * the client ready, then queryPurchases replays purchases that were bought but not yet
     * consumed, and getCountryCode fetches the country. Any other code is only reported to the
     * tracking channel, and IsInitSuccess keeps its value.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        try {
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            debugPayLog("onBillingSetupFinished: " + responseCode + " " + debugMessage);
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                IsInitSuccess = true;
                debugPayLog("onBillingSetupFinished: check lost Order");
                queryPurchases();
                getCountryCode();
            } else {
                LogTrackToUnity(responseCode, debugMessage);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            LogTrackToUnity(3, "OnBillingSetupException:" + exception.toString());
        }
    }

    /**
     * Retries the connection while the client is not ready, up to a limit. At count 0 it retries
     * and the count becomes 1, and so on until count 3 retries and becomes 4. On the next call 4 >
     * 3 is true, so "Retry connection max" is reported and retrying stops, after four retries in
     * all.
     */
    @Override
    public void onBillingServiceDisconnected() {
        try {
            debugPayLog("onBillingServiceDisconnected");
            // After Destroy has cleared the client there is nothing left to reconnect.
            if (billingClient == null) {
                return;
            }

            if (!billingClient.isReady()) {
                if (TryConnectCount > 3) {
                    debugPayLog("onBillingServiceDisconnected :Retry connection max");
                    LogTrackToUnity(-1, "onBillingServiceDisconnected :Retry connection max");
                    return;
                }
                debugPayLog("onBillingServiceDisconnected :Retry To Start connection...");
                billingClient.startConnection(this);
                TryConnectCount++;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            LogTrackToUnity(-1, exception.toString());
        }
    }

    /**
     * Turns the details answering queryProductDetailsAsync into PurchasePriceInfo records and
     * caches each ProductDetails by product id. A product already in the cache is skipped
     * entirely, so a repeated query neither refreshes its details nor reports it again. If every
     * requested product is already cached, nothing is sent to Payment.nativeOnQueryedIapList.
     */
    @Override
    public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
        try {
            debugPayLog("queryProductDetailsAsync  onProductDetailsResponse callBack");
            if (billingResult == null) {
                debugPayLog("onProductDetailsResponse: null BillingResult");
                return;
            }
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            debugPayLog("onProductDetailsResponse: " + responseCode + " " + debugMessage);

            if (responseCode != BillingClient.BillingResponseCode.OK) {
                LogTrackToUnity(responseCode, "onProductDetailsResponse = debugMessage: " + debugMessage);
            } else {
                // Has its own catch, so an exception while building the records drops the rest of
                // the batch and sends nothing. Products cached before the exception stay cached
                // but are never reported.
                try {
                    List<PurchasePriceInfo> iapList = new ArrayList<>();
                    List<ProductDetails> productDetailList = queryProductDetailsResult.getProductDetailsList();
                    if (null == productDetailList) {
                        debugPayLog("onProductDetailsResponse: null productDetailsList list");
                    } else {
                        debugPayLog("onProductDetailsResponse: null productDetailsList list :"+productDetailList.size());
                        for (ProductDetails productDetail : productDetailList) {
                            String SkuId = productDetail.getProductId();

                            if (sIapProductIdDetailsMap.containsKey(SkuId)) {
                                debugPayLog("onProductDetailsResponse: sku[" + SkuId + "] exist, should not add to cache map;");
                                continue;
                            }

                            PurchasePriceInfo purchase_info = new PurchasePriceInfo();
                            purchase_info.ProductId = productDetail.getProductId();
                            // For subscriptions, the price and currency come from the first
                            // offer's first pricing phase. One-time products use their single
                            // one-time offer price.
                            if (BillingClient.ProductType.SUBS.equals(productDetail.getProductType())) {
                                debugPayLog("onProductDetailsResponse: productDetail :"+productDetail.toString());
                                purchase_info.IsSubscription = true;
                                ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails = productDetail.getSubscriptionOfferDetails().get(0);
                                ProductDetails.PricingPhase subscriptionRecurringPricingPha = subscriptionOfferDetails.getPricingPhases()
                                        .getPricingPhaseList().get(0);
                                purchase_info.DisplayPrice = subscriptionRecurringPricingPha.getFormattedPrice();
                                purchase_info.CurrencyCode = subscriptionRecurringPricingPha.getPriceCurrencyCode();
                            } else {
                                purchase_info.IsSubscription = false;
                                purchase_info.DisplayPrice = productDetail.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                purchase_info.CurrencyCode = productDetail.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                            }
                            iapList.add(purchase_info);
                            // A product is cached only after its record is complete, so a product
                            // whose offer lookup throws is neither cached nor reported.
                            sIapProductIdDetailsMap.put(SkuId, productDetail);
                        }
                        debugPayLog("onProductDetailsResponse: iapList count " + iapList.size());
                        debugPayLog("onProductDetailsResponse: sIapProductIdDetailsMap count " + sIapProductIdDetailsMap.size());
                    }
                    debugPayLog("payInfo："+ iapList.size());
                    // An empty list is never forwarded to Payment.
                    if (iapList.size() > 0) {
                        Payment.nativeOnQueryedIapList(iapList);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Query Google Play Billing for existing in-app purchases.
     */
    public void queryPurchases() {
        try {
            debugPayLog("queryPurchases: INAPP");
            // Only in-app products are queried here, so subscriptions are never replayed by this
            // path. The result arrives in onQueryPurchasesResponse on this object.
            if (billingClient == null) {
                return;
            }

            if (!billingClient.isReady()) {
                debugPayLog("queryPurchases: BillingClient is not ready");
                return;
            }

            // Query for purchases.
            QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            billingClient.queryPurchasesAsync(queryPurchasesParams, this);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * A non-null list is processed whatever the response code says. The code is checked only when
     * the list is null, and a non-OK code goes to tracking as a diagnostic, not as a payment
     * failure. Each PURCHASED entry is reported to the game again, so a purchase that was never
     * consumed reaches the game again after every successful setup.
     */
    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        if (purchases != null) {
            processPurchases(purchases);
        } else if (billingResult == null) {
            debugPayLog("queryPurchases:result.purchase result is null");
            processPurchases(null);
        } else {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                debugPayLog("onQueryPurchasesResponse DebugMessage:" + billingResult.getDebugMessage());
                LogTrackToUnity(billingResult.getResponseCode(), "onQueryPurchasesResponse DebugMessage:" + billingResult.getDebugMessage());
            }
        }
    }

    /**
     * Called by the Billing Library when new purchases are detected.
     * 调用支付回调
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only an OK result delivers purchases. Every other code becomes a payment failure,
        // including codes with no case in the switch, which carry an empty failedMsg. For example,
        // ITEM_ALREADY_OWNED reports that code with "The user already owns this item" followed by
        // the library's debug message. An OK result with a null list only logs.
        try {
            if (billingResult == null) {
                debugPayLog("onPurchasesUpdated: null BillingResult");
                return;
            }
            int responseCode = billingResult.getResponseCode();
            String failedMsg = "";
            String debugMessage = billingResult.getDebugMessage();
            switch (responseCode) {
                case BillingClient.BillingResponseCode.OK:
                    if (purchases == null) {
                        debugPayLog("onPurchasesUpdated: null purchase list");
                        processPurchases(null);
                    } else {
                        processPurchases(purchases);
                    }
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    failedMsg = "onPurchasesUpdated: User canceled the purchase";
                    break;
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    failedMsg = "onPurchasesUpdated: The user already owns this item";
                    break;
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    failedMsg = "onPurchasesUpdated: Developer error means that Google Play " +
                            "does not recognize the configuration. If you are just getting started, " +
                            "make sure you have configured the application correctly in the " +
                            "Google Play Console. The SKU product ID must match and the APK you " +
                            "are using must be signed with release keys.";
                    break;
            }

            // Runs once for any non-OK code after the switch has chosen its message, so each
            // failure reaches Payment.callPayFailed exactly once.
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                debugPayLog("responseCode: " + responseCode + "  failedMsg: " + failedMsg + "  debugMessage: " + debugMessage);
                CallPayFailedToUnity(responseCode, "onPurchasesUpdated  failedMsg: " + failedMsg + "   debugMessage: " + debugMessage);
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reports purchased items to the game; pending and unspecified ones are skipped.
     */
    private void processPurchases(List<Purchase> purchasesList) {

        // A null list is only logged. In a non-null list each purchase is checked on its own, and
        // one that throws stops the rest of the list through the catch.
        try {
            if (null != purchasesList) {
                debugPayLog("processPurchases: " + purchasesList.size() + " purchase(s)");
                for (Purchase purchase : purchasesList) {
                    debugPayLog("processPurchases: getPurchaseState = "  + purchase.getPurchaseState());
                    // Only PURCHASED entries reach the game. The later checks just continue, so
                    // PENDING and UNSPECIFIED_STATE purchases cause nothing beyond the log line
                    // and are not added to m_toBeConsumed.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        CallPaySuccessToUnity(purchase);
                        continue;
                    }

                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        continue;
                    }

                    if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                        continue;
                    }
                }
            } else {
                debugPayLog("processPurchases: with no purchases");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Packs the code and message into JSON with PayChannel fixed at 1 and passes the string to
     * Payment.LogTrackToUnity. For example, code -999 with message "x" gives the fields PayChannel
     * 1, code -999 and msg "x". If building the JSON throws, the record is printed and dropped.
     */
    private void LogTrackToUnity(int error_code, String error_str) {
        try {
            JSONObject json = new JSONObject();
            json.put("PayChannel", 1);
            json.put("code", error_code);
            json.put("msg", error_str);
            debugPayLog("LogTrackToUnity json = " + json.toString());
            Payment.LogTrackToUnity( json.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the code in front of the message. For example, code 1 and text "t" give "responseCode :
     * 1  t", which is sent with the same code to Payment.callPayFailed.
     */
    private void CallPayFailedToUnity(int error_code, String error_str){
        String msg = "responseCode : " + error_code + "  " + error_str;
        Payment.callPayFailed(error_code, msg);
    }

    private void CallPaySuccessToUnity(Purchase purchase){
        if(purchase == null){
            return;
        }

        try {
            String orderId = purchase.getOrderId();
            String packageName = purchase.getPackageName();
            String productId = purchase.getProducts().get(0);
            String purchaseTokent = purchase.getPurchaseToken();
            String signature = purchase.getSignature();
            Long purchaseTimeMillis = purchase.getPurchaseTime();
            String payload = purchase.getDeveloperPayload();
            // The purchase time is sent as a decimal string of epoch milliseconds.
            String timestamp = purchaseTimeMillis.toString();
            // Stored before Payment.callPaySuccess is called, so even an exception later in this
            // method leaves the purchase waiting in the consume map.
            m_toBeConsumed.put(orderId,purchase);

            // Without an obfuscated profile id the developer payload is reported as the item id
            String itemId = payload;
            String uuid = "";
            if(!TextUtils.isEmpty(payload)){
                uuid = "V2PayUser";
                // A non-empty developer payload sends an extra diagnostic saying this order needs
                // to be consumed.
                LogTrackToUnity(UnDefineErrorCode,"exist v2 paied order, need to consume , purchase = "+purchase);
            }
            if(purchase.getAccountIdentifiers() != null){
                AccountIdentifiers accountIdentifiers =purchase.getAccountIdentifiers();
                if(!TextUtils.isEmpty(accountIdentifiers.getObfuscatedProfileId())){
                    itemId = accountIdentifiers.getObfuscatedProfileId();
                }
                if(!TextUtils.isEmpty(accountIdentifiers.getObfuscatedAccountId())){
                    uuid = accountIdentifiers.getObfuscatedAccountId();
                }
                LogTrackToUnity(UnDefineErrorCode,"CallPaySuccessToUnity : " +
                        "purchase.getAccountIdentifiers() itemId = " + itemId
                        +" uuid = " + uuid
                        +"  orderId= " +orderId
                        +"  token=" + purchaseTokent
                        +"  productId+" +productId);
            }else{
                LogTrackToUnity(UnDefineErrorCode,"CallPaySuccessToUnity : " +
                        "purchase.getAccountIdentifiers() == null"
                        +" orderId=" +orderId
                        +"  token=" + purchaseTokent
                        +"  productId+" +productId);
            }
            DebugLogPurchase(purchase);
            // Arguments are passed in this order: order id, time string, product id, itemId,
            // original JSON, signature, uuid. uuid and itemId are the values launchBillingFlowV6
            // set as the account and profile ids.
            Payment.callPaySuccess(
                    orderId,timestamp,productId,itemId,
                    purchase.getOriginalJson(),signature,uuid);
        }  catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Consumes a purchase the caller passes in, but only if its order id is still waiting in
     * m_toBeConsumed. The entry is removed before consumeAsync is called, so a failed consume is
     * only reported, not retried. The order stays open with Play and can be reported again by a
     * later queryPurchases.
     */
    public void consumeV2PayLostOrder( final Purchase purchase){
        try{
            if(billingClient == null){
                debugPayLog("consumeV2PayLostOrder: billingClient = null orderId: "+ purchase.getOrderId());
                return;
            }

            // Rejects an order that is not waiting, including a second call for the same order
            // after the first one removed it.
            if(m_toBeConsumed.isEmpty() || m_toBeConsumed.get(purchase.getOrderId()) == null){
                debugPayLog("consumeV2PayLostOrder callback error : cache purchase not match! purchase: "+ purchase);
                LogTrackToUnity(UnDefineErrorCode,"consumeV2PayLostOrder error : cache purchase not match! purchase: "+ purchase);
                return;
            }

            DebugLogPurchase(purchase);
            // Removing before the async consume means a repeated call for the same order is turned
            // away even while the first consume is still running.
            m_toBeConsumed.remove(purchase.getOrderId());

            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            debugPayLog("consumeV2PayLostOrder orderId: "+ purchase.getOrderId());
            // The consume outcome goes only to the log and the tracking channel; the game is not
            // notified.
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    int responseCode =billingResult.getResponseCode();
                    String debugMessage = billingResult.getDebugMessage();
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        debugPayLog("consumeV2PayLostOrder success: " + responseCode + " " + debugMessage);
                        LogTrackToUnity(responseCode, "consumeV2PayLostOrder Order success ! purchase: "+ String.valueOf(purchase) );
                    } else {
                        debugPayLog("consumeV2PayLostOrder failed: " + responseCode + " " + debugMessage);
                        LogTrackToUnity(responseCode, "consumeV2PayLostOrder Order failed : debugMessage :"+debugMessage+"purchase: "+ String.valueOf(purchase));
                    }
                }
            };
            billingClient.consumeAsync(consumeParams,listener);
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }
    /**
     * Logs every field that identifies a purchase. If AccountIdentifiers is null, reading its ids
     * throws, the catch takes it, and nothing is logged.
     */
    private void DebugLogPurchase(Purchase purchase){
        if(purchase == null){
            return;
        }
        try {
            String orderId = purchase.getOrderId();
            String packageName = purchase.getPackageName();
            String productId = purchase.getProducts().get(0);
            String token = purchase.getPurchaseToken();
            String signature = purchase.getSignature();
            Long purchaseTimeMillis = purchase.getPurchaseTime();
            String payload = purchase.getDeveloperPayload();
            String purchaseTime = purchaseTimeMillis.toString();
            AccountIdentifiers accountIdentifiers =purchase.getAccountIdentifiers();
            debugPayLog("DebugLogPurchase: "
                    +"\n orderId: "+ orderId
                    +"\n packageName: "+ packageName
                    +"\n productId: "+ productId
                    +"\n token: "+ token
                    +"\n signature: "+ signature
                    +"\n payload: "+ payload
                    +"\n purchaseTime: "+ purchaseTime
                    +"\n itemId: "+ accountIdentifiers.getObfuscatedProfileId()
                    +"\n uuid: "+accountIdentifiers.getObfuscatedAccountId()
            );
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }




    /**
     * Consumes the purchase whose order id the game received through callPaySuccess. consumeState
     * only shows up in logs: every value, including ones outside 1 to 3, goes on to consume. It
     * uses the same remove-then-consume order as consumeV2PayLostOrder, so the order can be
     * consumed only once through these methods.
     */
    public void handlePurchase(final String orderId,final int consumeState) {
        try{
            if(billingClient == null){
                debugPayLog("handlePurchase: billingClient = null orderId: "+ orderId);
                return;
            }

            if(m_toBeConsumed.isEmpty() || m_toBeConsumed.get(orderId) == null){
                debugPayLog("Consume callback error : cache purchase not match! orderId: "+ orderId);
                LogTrackToUnity(UnDefineErrorCode,"Consume Order error : cache purchase not match! orderId: "+ orderId + " consumeState: "+consumeState);
                return;
            }

            // Every branch logs the same message, so the value never changes what happens next.
            switch (consumeState)
            {
                case 1:
                    debugPayLog("Consume callback : consume state:"+consumeState);
                    break;
                case 2:
                    debugPayLog("Consume callback : consume state:"+consumeState);
                    break;
                case 3:
                    debugPayLog("Consume callback : consume state:"+consumeState);
                    break;
                default:
                    debugPayLog("Consume callback : consume state:"+consumeState);
            }

            // Cannot be null here, because the check above returned early for a missing order id.
            Purchase purchase = m_toBeConsumed.get(orderId);
            DebugLogPurchase(purchase);
            m_toBeConsumed.remove(purchase.getOrderId());
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            debugPayLog("handlePurchase orderId: "+ orderId);
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    int responseCode =billingResult.getResponseCode();
                    String debugMessage = billingResult.getDebugMessage();
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        debugPayLog("handlePurchase success: " + responseCode + " " + debugMessage);
                        // The listener captures orderId, consumeState and purchase, so the success
                        // or failure report names the order even though the map entry is already
                        // gone.
                        LogTrackToUnity(responseCode, "Consume Order success ! orderId: "+ orderId+" consumeState: "+consumeState + "  purchase" + String.valueOf(purchase));
                    } else {
                        debugPayLog("handlePurchase failed: " + responseCode + " " + debugMessage);
                        LogTrackToUnity(responseCode, "Consume Order failed : debugMessage :"+debugMessage+"orderId: "+ orderId + " consumeState: "+consumeState + "  purchase" + String.valueOf(purchase));
                    }
                }
            };
            billingClient.consumeAsync(consumeParams,listener);
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }
    /**
     * Public entry point that takes a comma-separated list of product ids, all of the one type
     * chosen by isSubscription.
     */
    public void queryProductList(String productIDContext, boolean isSubscription) {
        try {
            if (billingClient == null) {
                return;
            }
            debugPayLog("queryProductDetailsAsync  productIDContext = " + productIDContext);
            queryProductDetailsAsync(productIDContext, isSubscription);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Splits on commas without trimming, so "a, b" gives the ids "a" and " b". A trailing comma is
     * dropped by split, so "a,b," gives two ids. All ids in one call share one product type, so
     * in-app and subscription products need separate calls. An empty or null string builds no
     * list, and no query is sent.
     */
    private void queryProductDetailsAsync(String productIDContext, boolean isSubscription) {
        try {
            if (billingClient == null) {
                return;
            }
            debugPayLog("queryProductDetailsAsync  productIDContext = " + productIDContext);
            final List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            String productType = isSubscription ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
            if (!TextUtils.isEmpty(productIDContext)) {
                for (String skuProdductID : productIDContext.split(",")) {
                    productList.add(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(skuProdductID)
                                    .setProductType(productType)
                                    .build()
                    );
                }
            }
            debugPayLog("queryProductDetailsAsync : " + productList.size());
            if(productList.size() > 0){
                QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
                // The reply arrives in onProductDetailsResponse, which fills the cache that
                // launchBillingFlowV6 needs.
                billingClient.queryProductDetailsAsync(queryProductDetailsParams, this);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Moves to the UI thread. launchBillingFlowV6 posts again with runOnUiThread, which runs the
     * runnable at once when it is already on the UI thread, so the flow starts within the same
     * task.
     */
    public void launchBillingFlow(final Activity activity,final String productId, final String itemId,final String uuid) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    launchBillingFlowV6(activity, productId, itemId, uuid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void launchBillingFlowV6(final Activity activity,final String productId, final String itemId, final String uuid) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    debugPayLog("launchBillingFlowV6 : productId:" + productId +" itemId:" +itemId+"uuid:"+uuid);
                    if (billingClient == null) {
                        return;
                    }
                    // A client that is not ready is only logged here. The flow goes on, and the
                    // result of launchBillingFlow decides whether a failure is reported.
                    if (!billingClient.isReady()) {
                        debugPayLog("launchBillingFlowV6: BillingClient is not ready");
                    }

                    // An empty cache reports a failure to the game before any lookup is tried.
                    if (null == sIapProductIdDetailsMap || sIapProductIdDetailsMap.size() <= 0) {
                        debugPayLog("launchBillingFlowV6: sIapProductIdDetailsMap is empty");
                        CallPayFailedToUnity(UnDefineErrorCode,"launchBillingFlow failed : sIapProductIdDetailsMap is empty");
                        return;
                    }
                    debugPayLog("launchBillingFlowV6: sIapProductIdDetailsMap count " + sIapProductIdDetailsMap.size());
                    ProductDetails productDetails = null;
                    if (sIapProductIdDetailsMap.containsKey(productId)) {
                        debugPayLog("launchBillingFlowV6: productDetails.getProductId() " + productId);
                        productDetails = sIapProductIdDetailsMap.get(productId);
                    }

                    debugPayLog("launchBillingFlowV6: pay ing");
                    if (productDetails != null) {

                        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                        // Subscriptions need an offer token, and the first offer's token is used,
                        // the same offer whose price onProductDetailsResponse reported.
                        if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType())) {
                            productDetailsParamsList.add(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(productDetails)
                                            // For One-time product, "setOfferToken" method shouldn't be called.
                                            // For subscriptions, to get an offer token, call ProductDetails.SubscriptionOfferDetails.getOfferToken()
                                            // for a list of offers that are available to the user
                                            .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                                            .build()
                            );
                        }else{
                            productDetailsParamsList.add(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(productDetails)
                                            .build()
                            );
                        }
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .setObfuscatedProfileId(itemId)
                                .setObfuscatedAccountId(uuid)
                                .build();

                        // Only the launch result is checked here. The purchase outcome arrives
                        // later in onPurchasesUpdated.
                        BillingResult playPayResult = billingClient.launchBillingFlow(activity, billingFlowParams);
                        int responseCode = playPayResult.getResponseCode();
                        debugPayLog("launchBillingFlowV6: onproductDetailsResponse3:" + responseCode + " " + playPayResult.getDebugMessage());
                        if(responseCode != BillingClient.BillingResponseCode.OK){
                            CallPayFailedToUnity(responseCode,"launchBillingFlowV6 failed : launch google pay failed ! " + "productId: "+productId+" itemId :"+itemId+" uuid :"+uuid);
                        }

                    }else {
                        debugPayLog("launchBillingFlowV6: pay productDetails is null");
                        CallPayFailedToUnity(UnDefineErrorCode,"launchBillingFlowV6 failed : current buy productId is not exist ! " + "productId: "+productId+" itemId :"+itemId+" uuid :"+uuid);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Every message is logged at error level under TAG with a fixed prefix, with no flag
     * consulted.
     */
    private static void debugPayLog(final String payMsg) {
        Log.e(TAG, "================handleLog => payMsg:" + payMsg);
    }
}
