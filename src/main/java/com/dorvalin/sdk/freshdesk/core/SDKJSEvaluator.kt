/*
 * Internal subtype of JSEvaluator that declares no members of its own.
 */
package com.dorvalin.sdk.freshdesk.core

internal interface SDKJSEvaluator : JSEvaluator
