/*
 * Holds the web addresses of the agreements and privacy policies named by the notices in
 * IChannelPrivacyRule, grouped by channel.
 */
package com.obsatix.publish;

/**
 * The fields omit final, but interface fields are implicitly public static final, so none can be
 * reassigned.
 */
public interface IChannelPrivacyRuleUrl {
    //publish
    //U8SDK
    public static  String AGREEMENT_U8SDK = "https://www.52beishen.com/web/wap/userAgreement.html?appId=YOUR_APP_ID";
    public static  String PRIVACY_U8SDK = "https://www.52beishen.com/web/wap/privacy.html?appId=YOUR_APP_ID";
    //TT
    public static  String PRIVACY_TT = "http://tg.ttwanjia.com/tt/yisi20210316.html";
    //Mi
    public static  String PRIVACY_MI = "https://privacy.mi.com/xiaomigame-sdk/zh_CN/";
    //QY
    public static  String AGREEMENT_QY = "http://www.2y9y.com/pages/3159";
    public static  String PRIVACY_QY = "http://www.2y9y.com/pages/3158";

    /**
     * By their names, these are the shared agreement, privacy policy and SDK collection table
     * cited by most notices.
     */
    public static  String PRIVACY_AGREEMENT = "http://privacy.dawnlight-studio.example/cn/agreement_cn.html";
    public static  String PRIVACY_POLICY = "http://privacy.dawnlight-studio.example/cn/privacy_cn.html";
    public static  String PRIVACY_SDKCOLLECT = "http://privacy.dawnlight-studio.example/cn/sdk_privacy_cn.html";


}
