package com.dorvalin.sdk.freshdesk.di

import android.os.Bundle
import com.dorvalin.sdk.freshdesk.FreshdeskSDK
import com.dorvalin.sdk.freshdesk.ui.BaseActivity
import dagger.android.DispatchingAndroidInjector
import javax.inject.Inject

/**
 * An SDK screen that the SDK's graph injects before it is created. Without an initialized SDK
 * there is nothing to show, and the screen closes.
 */
internal abstract class DaggerBaseActivity : BaseActivity() {
    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Any>

    override fun onCreate(savedInstanceState: Bundle?) {
        if (FreshdeskSDK.sdkCore.isInitialized) {
            FreshdeskSDK.sdkCore.widgetComponent.injectActivity(this)
            dispatchingAndroidInjector.inject(this)
            super.onCreate(savedInstanceState)
        } else {
            super.onCreate(savedInstanceState)
            finish()
        }
    }
}
