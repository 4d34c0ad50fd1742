/*
 * Groups disposables so one dispose call releases them all. The HashSet keeps each instance once,
 * and the clear afterwards leaves the container empty for reuse.
 */
package com.dorvalin.sdk.freshdesk.utils

class CompositeDisposable : Disposable {
    private val disposables: HashSet<Disposable> = HashSet<Disposable>()

    fun add(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun dispose() {
        for (disposable in disposables) {
            disposable.dispose()
        }
        disposables.clear()
    }
}

fun CompositeDisposable.addDisposable(disposable: Disposable) {
    this.add(disposable)
}
