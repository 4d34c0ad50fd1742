package org.obsatix.hg.publish;

/**
 * A publishing channel of the cocos2d-x version: its id, and the events that the game reports to
 * the channel's partners.
 */
public interface IPublishChannel extends com.obsatix.publish.IPublishChannel {
    void initlize();

    void triggerEventPurchase(String cost, String itemId, String orderId, String paymentType);

    void triggerEventLoginComplete(String userId, String userName, String userLevel);

    void triggerEventCompletedRegistration(String userId);

    void triggerEventCompletedTutorial();

    void triggerEventAchievedLevel(int level);

    void trackEvent(String event);

    void trackEvent(String event, String value);

    void queryHistoryPurchase();

    void loginSNS(String pf);

    void logoutSNS(String pf);

    /**
     * Whether the channel's own sign-in gives the player's id, instead of the id made on the
     * device.
     */
    boolean isUsing3rdPlatformUID();
}
