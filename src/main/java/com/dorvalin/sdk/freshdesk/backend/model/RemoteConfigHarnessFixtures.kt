/*
 * Assembles a complete RemoteConfig graph from fixed, neutral values for use in tests. minimal
 * wraps the caller's sdkId around two parts: a web-chat config, which buildHarnessWebChatConfig
 * composes from the content, appearance and advanced-option builders, and Android settings with
 * notifications turned off. Every call constructs new objects, so changing or copying one result
 * never affects another. Because only sdkId varies between calls, two results built with the same
 * sdkId are equal under data-class equality.
 */
package com.dorvalin.sdk.freshdesk.backend.model

/**
 * Constructor helpers for [RemoteConfig].
 *
 * The fixtures default to [UserAuthEnforcement.DISABLED]. For any other variant, use
 * [RemoteConfig.copy] inline.
 */
internal object RemoteConfigHarnessFixtures {

    /**
     * Turns every advanced option off: each Boolean flag is false and trustedUrls is null. The
     * privacy policy setting is still built as an object, with its link, message and link text all
     * null. Code that reads those three fields therefore finds a setting object holding nulls, not
     * a missing setting.
     */
    private fun buildHarnessAdvanced() = AdvancedOptionsConfig(
        enableTrustedUrls = false,
        trustedUrls = null,
        showTypingIndicator = false,
        enableBrowserNotification = false,
        enableNotificationSound = false,
        enableAttachFile = false,
        hideResolvedConversation = false,
        enablePrivacyPolicy = false,
        privacyPolicySetting = PrivacyPolicySetting(
            privacyPolicyLink = null,
            privacyPolicyMessage = null,
            privacyPolicyLinkText = null
        ),
        openKbOnLoad = false,
        showProductSpecificTickets = false,
        stopTrackingUserEvents = false,
        enableCaptcha = false
    )

    /**
     * Colours are fixed hex strings and texts are empty. The widget is hidden and both offsets are
     * zero.
     */
    private fun buildHarnessAppearance() = AppearanceConfig(
        visualBranding = VisualBranding(
            brandLogoUrl = null,
            brandColor = BrandColor(brandColorBackground = "#FFFFFF", brandColorForeground = "#000000"),
            brandColorStyle = "SOLID",
            buttonColor = ButtonColor(buttonColorBackground = "#000000", buttonColorForeground = "#FFFFFF"),
            widgetLauncherColor = WidgetLauncherColor(
                widgetLauncherColorBackground = "#000000",
                widgetLauncherColorForeground = "#FFFFFF"
            ),
            backgroundImage = ""
        ),
        titles = Titles(welcomeMessage = "", welcomeSubMessage = ""),
        profileInfo = ProfileInfo(businessName = "", businessLogoUrl = null),
        positionAndBehaviour = PositionAndBehaviour(
            widgetVisibility = "",
            widgetVisible = false,
            widgetLauncherStyle = "",
            widgetLauncherImage = null,
            widgetLauncherText = null,
            widgetSize = "",
            widgetPosition = "",
            widgetBottomOffset = 0,
            widgetSideOffset = 0,
            removeFreshworksBranding = false
        ),
        customCssContent = null
    )

    /**
     * Disables the topics, knowledge base and ticket forms sections, gives every text field an
     * empty string and leaves sortOrder empty. The topic and knowledge base lists are empty lists.
     * ticketFormsType and ticketFormsList are null instead, which matches the nullable types
     * TicketForms declares for them. Attachments and screenshots are both disallowed.
     */
    private fun buildHarnessContent() = ContentConfig(
        sortOrder = emptyList(),
        topics = Topics(
            topicsSectionTitle = "",
            topicsSectionEnabled = false,
            topicsList = emptyList()
        ),
        knowledgeBase = KnowledgeBase(
            knowledgeBaseSectionTitle = "",
            knowledgeBaseSectionEnabled = false,
            knowledgeBaseList = emptyList()
        ),
        ticketForms = TicketForms(
            ticketFormsSectionTitle = "",
            ticketFormsSectionEnabled = false,
            ticketFormsListTitle = "",
            ticketFormsSubmitButtonText = "",
            ticketFormsConfirmationMessage = "",
            ticketFormsType = null,
            ticketFormsList = null,
            allowAttachments = false,
            allowScreenShots = false
        )
    )

    /**
     * Ids are 1 and timestamps are 0. userAuthenticationEnforcedState holds the enum's raw value,
     * so a copy with another mode must pass that mode's value, not the enum itself.
     */
    private fun buildHarnessWebChatConfig() = WebChatConfig(
        webchatId = "harness-wc",
        accountId = 1L,
        productId = 1L,
        contentConfig = buildHarnessContent(),
        appearanceConfig = buildHarnessAppearance(),
        advancedOptionsConfig = buildHarnessAdvanced(),
        createdTime = 0L,
        updatedTime = 0L,
        userAuthenticationEnforcedState = UserAuthEnforcement.DISABLED.value
    )

    /**
     * Builds a minimal, structurally valid [RemoteConfig] where the specific contents don't
     * matter. Sets `userAuthenticationEnforcedState = DISABLED`.
     */
    fun minimal(sdkId: String): RemoteConfig =
        RemoteConfig(
            sdkId = sdkId,
            webChatConfig = buildHarnessWebChatConfig(),
            androidSettings = AndroidSettings(notificationsEnabled = false)
        )
}
