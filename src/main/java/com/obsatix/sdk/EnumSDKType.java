/*
 * Identifiers for third-party SDK integrations. SdkRegisterImpl pairs five of them with loader
 * instances inside SDKInfo records.
 */
package com.obsatix.sdk;

public enum EnumSDKType
{
    Google,
    VK,
    Twitter,
    Line,
    Sina,
    Wechat,
    JPush,
    XinGe,
    HuaWei,
    Vivo,
    Oppo,
    UC,
    Tencent,
    BaiDu,
    XiaoMi,
    TTYY,
    BiLi,
    GoogleV3Pay,
    SobotSdk,
    Cn4399,
    Shark,
    Honor,
    GlobalLandPage,
    DY,
    GuoPan,
    FSK,
    ShareSDK,
    RUStore,
    YouLong,
    U8SDK,
    QY
}
