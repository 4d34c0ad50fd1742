/*
 * Single-method contract for releasing a resource, as CompositeDisposable uses it.
 */
package com.dorvalin.sdk.freshdesk.utils

interface Disposable {
    fun dispose()
}
