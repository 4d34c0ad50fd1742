/*
 * Holds optional placeholder text for the reply and search fields, mapped from snake_case keys.
 */
package com.dorvalin.sdk.freshdesk.data.content

import com.google.gson.annotations.SerializedName

data class PlaceholderContent(
    @SerializedName("reply_field")
    val replyField: String? = null,
    @SerializedName("search_field")
    val searchField: String? = null,
)
