package com.obsatix.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the SDKs that a subclass registers in registSdks, in registration order.
 */
public abstract class SdkRegister {
    private final List<SDKInfo> mSdks = new ArrayList<SDKInfo>();

    public abstract void registSdks();

    protected void registSdk(SDKInfo info) {
        mSdks.add(info);
    }

    public List<SDKInfo> getSdks() {
        return mSdks;
    }
}
