/*
 * Builds the view models that the graph registers by class; an exact class match wins, and
 * otherwise the first registered class that can be assigned to the requested type is used.
 */
package com.dorvalin.sdk.freshdesk.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

/**
 * Makes the view models that the graph provides, by class.
 */
internal class FreshworksViewModelFactory(
    private val viewModels: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Asking for a supertype, for example ViewModel itself, can match any entry; a class with
        // no match throws.
        val provider = viewModels[modelClass]
            ?: viewModels.entries.firstOrNull { modelClass.isAssignableFrom(it.key) }?.value
            ?: throw IllegalArgumentException("Unknown view model class $modelClass")
        return provider.get() as T
    }
}
