package com.dorvalin.sdk.freshdesk.backend.model

/**
 * A raw Long; this type fixes no unit or lower bound.
 */
internal data class RefreshIntervals(
    // Interval at which the app's remote config is fetched
    val remoteConfigFetchInterval: Long
)
