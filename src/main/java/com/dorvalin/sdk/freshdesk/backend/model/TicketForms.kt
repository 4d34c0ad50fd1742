/*
 * Gson model of the ticket forms section in the content config, holding the section texts, an
 * enabled flag, an optional form type, an optional list of Long values and the attachment and
 * screenshot permissions.
 */
package com.dorvalin.sdk.freshdesk.backend.model

import com.google.gson.annotations.SerializedName

internal data class TicketForms(
    val ticketFormsSectionTitle: String,
    val ticketFormsSectionEnabled: Boolean,
    val ticketFormsListTitle: String,
    val ticketFormsSubmitButtonText: String,
    @SerializedName("ticketFormsConfirmationMessage") val ticketFormsConfirmationMessage: String,
    val ticketFormsType: String?,
    val ticketFormsList: List<Long>?,
    val allowAttachments: Boolean,
    val allowScreenShots: Boolean,
)
