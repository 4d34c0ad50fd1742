/*
 * Base activity for SDK screens that supplies injected ViewModel creation and reports every user
 * interaction to the SDK-wide listener, if one is registered.
 */
package com.dorvalin.sdk.freshdesk.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dorvalin.sdk.freshdesk.FreshdeskSDK
import javax.inject.Inject

internal abstract class BaseActivity : AppCompatActivity() {

    /**
     * Must be injected before create() is called; reading it earlier throws because it is
     * lateinit.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onUserInteraction() {
        super.onUserInteraction()
        FreshdeskSDK.getFreshdeskUserInteractionListener()?.onUserInteraction()
    }

    /**
     * Returns the activity-scoped instance of T, so repeated calls and configuration changes reuse
     * one ViewModel.
     */
    protected inline fun <reified T : ViewModel> create() = ViewModelProvider(this, viewModelFactory)[T::class.java]

}
