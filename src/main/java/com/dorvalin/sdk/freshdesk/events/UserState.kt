package com.dorvalin.sdk.freshdesk.events

/**
 * The user's authentication state, for example "authenticated" or "auth_expired".
 */
class UserState(val state: String) : Event {
    override fun name(): String = "user:statechange"
}
