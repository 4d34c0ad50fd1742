package com.dorvalin.sdk.freshdesk.backend.model

/**
 * Constructor helpers for [RemoteConfig].
 *
 * The fixtures default to [UserAuthEnforcement.DISABLED]. For any other variant, use
 * [RemoteConfig.copy] inline.
 */
internal object RemoteConfigHarnessFixtures {

    /**
     * Every flag is false and every privacy-policy field is null, so no optional banner, screen or
     * consent prompt is switched on.
     */
    private fun buildHarnessAdvanced() = AdvancedOptionsConfig(
        csatSurveyEnabled = false,
        csatSurveyLink = null,
        showStartNewConversation = false,
        allowUsersToMarkSolved = false,
        showAttachmentTile = false,
        showConversationSelectorInHistory = false,
        showFreshChatBranding = false,
        showUserIdBannerOnAppLaunch = false,
        privacyPolicySettings = PrivacyPolicySetting(
            policyLink = null,
            policyText = null,
            shouldShowPrivacyPolicy = null
        ),
        showDeviceBanner = false,
        enableContactFormLaunchPhonePrefill = false,
        showSettingsOnHomeScreen = false,
        askConsentOnChunkedFileUpload = false
    )

    /**
     * Colours are fixed hex strings and texts are empty. The desktop launcher is hidden and both
     * paddings are zero.
     */
    private fun buildHarnessAppearance() = AppearanceConfig(
        visualBranding = VisualBranding(
            languageCode = null,
            brandColor = BrandColor(lightMode = "#FFFFFF", darkMode = "#000000"),
            launcherPosition = "SOLID",
            conversationColor = ButtonColor(lightMode = "#000000", darkMode = "#FFFFFF"),
            widgetLauncherColor = WidgetLauncherColor(
                lightMode = "#000000",
                darkMode = "#FFFFFF"
            ),
            launcherText = ""
        ),
        titles = Titles(welcomeMessage = "", welcomeSubMessage = ""),
        profileInfo = ProfileInfo(address = "", imageUrl = null),
        positionAndBehaviour = PositionAndBehaviour(
            desktopLauncherPosition = "",
            desktopLauncherHidden = true,
            mobileLauncherType = "",
            conversationPinnedStatus = null,
            timeZone = null,
            desktopEntryPoint = "",
            launcherType = "",
            launcherPadding = 0,
            desktopLauncherPadding = 0,
            hideLauncherOnHelpCenter = false
        ),
        automation = null
    )

    /**
     * All three sections are disabled with empty lists. ticketFormsType and ticketFormsList stay
     * null rather than empty.
     */
    private fun buildHarnessContent() = ContentConfig(
        homeScreenTileList = emptyList(),
        topics = Topics(
            topicsSectionTitle = "",
            topicsSectionEnabled = false,
            topicsList = emptyList()
        ),
        knowledgeBase = KnowledgeBase(
            knowledgeBaseSectionTitle = "",
            knowledgeBaseSectionEnabled = false,
            articlesList = emptyList()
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
     * Ids are 1 and timestamps are 0. enforcement holds the enum's raw value, so a copy with
     * another mode must pass that mode's value, not the enum itself.
     */
    private fun buildHarnessWebChatConfig() = WebChatConfig(
        id = "harness-wc",
        tenantId = 1L,
        siteId = 1L,
        content = buildHarnessContent(),
        appearance = buildHarnessAppearance(),
        advanced = buildHarnessAdvanced(),
        createdAt = 0L,
        updatedAt = 0L,
        enforcement = UserAuthEnforcement.DISABLED.value
    )

    /**
     * Builds a minimal, structurally valid [RemoteConfig] where the specific contents don't
     * matter. Sets `enforcement = DISABLED`.
     */
    fun minimal(sdkId: String): RemoteConfig =
        RemoteConfig(
            sdkId = sdkId,
            webChatConfig = buildHarnessWebChatConfig(),
            androidSettings = AndroidSettings(notificationSoundEnabled = false)
        )
}
