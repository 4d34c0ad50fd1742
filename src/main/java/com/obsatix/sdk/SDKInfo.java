package com.obsatix.sdk;

/**
 * One registered SDK: its type and the loader that SdkManager drives.
 */
public class SDKInfo {
    public EnumSDKType sdkType;
    public ISdkLoader sdkLoader;

    public SDKInfo(EnumSDKType sdkType, ISdkLoader sdkLoader) {
        this.sdkType = sdkType;
        this.sdkLoader = sdkLoader;
    }
}
