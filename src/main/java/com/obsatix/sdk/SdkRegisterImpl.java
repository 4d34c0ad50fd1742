/*
 * Registers five loaders in the order Google, GoogleV3Pay, VK, Twitter, Line, and SdkManager uses
 * that order for initialization and callback dispatch.
 */
package com.obsatix.sdk;

public class SdkRegisterImpl extends SdkRegister {
    public SdkRegisterImpl() {
        super();

    }

    public void registSdks() {
        registSdk(new SDKInfo(EnumSDKType.Google, new GoogleSDKLoader()));
        registSdk(new SDKInfo(EnumSDKType.GoogleV3Pay, new PayGoogleV3()));
        registSdk(new SDKInfo(EnumSDKType.VK, new VKSdkLoader()));
        registSdk(new SDKInfo(EnumSDKType.Twitter, new TwitterSdkLoader()));
        registSdk(new SDKInfo(EnumSDKType.Line,new LineSdkLoader()));
    }
}
