/*
 * String keys used by the purchase flow for order data, errors and WebView options; several field
 * names differ from their key text, such as SpecificId holding SkuId and VJson holding VPayOrder.
 */
package com.renbetor.vframework.vp.wp;

class WebPConstKey {
    public final static String PurchaseTime = "PurchaseTime";
    public final static String SpecificId = "SkuId";
    //下单返回的详细信息
    public final static String WPUrl = "PurchaseUrl";
    public final static String VJson = "VPayOrder";
    public final static String ErrorCode = "ErrorCode";
    public final static String ErrorMessage ="ErrorMessage";
    public final static String InnerErrorCode ="InnerErrorCode";
    public final static String OptionOverrideUrl = "OptionOverrideUrl";
    /**
     * 是否显示右上角关闭按钮
     */
    public final static String OptionVisibleCloseButton = "VisibleCloseButton";
    /**
     * Field name and key text differ here too: the key is OptionWebViewSetting.
     */
    public final static String OptionEnableWebViewExtensionSetting= "OptionWebViewSetting";
    /**
     * 支付成功页面URL 标识
     */
    public final static String OptionWPSuccessUrlTag = "PurchaseSuccessUrlTag";
    /**
     * 关闭WebView 的URL 标识
     */
    public final static String OptionCloseWebViewUrlTag = "CloseWebViewUrlTag";
    /**
     * 支付方式
     */
    public final static String OptionWPMethod = "PaymentMethod";
}
