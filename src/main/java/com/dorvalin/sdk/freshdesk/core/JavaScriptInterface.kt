package com.dorvalin.sdk.freshdesk.core

/**
 * Marks interfaces whose members are called from the web view's JavaScript.
 */
@Retention(AnnotationRetention.RUNTIME)
internal annotation class JavaScriptInterface
