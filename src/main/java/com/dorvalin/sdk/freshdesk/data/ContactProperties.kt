package com.dorvalin.sdk.freshdesk.data

/**
 * Holds structured contact specific properties for individual contact.
 *
 * @property language The contact's language
 */
data class ContactProperties(
    val language: String
) : JsonSerializable()
