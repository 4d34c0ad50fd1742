/*
 * Runs the base application setup first, then initializes the VK SDK with this application.
 */
package com.obsatix.application;

import com.vk.api.sdk.VK;

public class AMSAppApplication extends AppBaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        VK.initialize(this);
    }
}
