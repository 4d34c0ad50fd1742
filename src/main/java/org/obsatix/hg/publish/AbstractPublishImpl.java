/*
 * Gives publishing channels a default in which every game event is only written to the debug log
 * under the "Publish" tag. The default reports that the id made on the device is used. trackEvent,
 * queryHistoryPurchase and the SNS login calls are left for subclasses to implement.
 */
package org.obsatix.hg.publish;

import android.util.Log;

/**
 * Logs each game event; a channel adds its partners' reporting on top.
 */
public abstract class AbstractPublishImpl implements IPublishChannel {
    protected static final String TAG = "Publish";

    @Override
    public boolean isUsing3rdPlatformUID() {
        return false;
    }

    @Override
    public void initlize() {
        Log.d(TAG, "initlize " + getPublishChannel());
    }

    /**
     * The four values go into the line as given, unparsed; a null shows as "null" through string
     * concatenation.
     */
    @Override
    public void triggerEventPurchase(String cost, String itemId, String orderId, String paymentType) {
        Log.d(TAG, "purchase cost=" + cost + " item=" + itemId + " order=" + orderId + " type=" + paymentType);
    }

    @Override
    public void triggerEventLoginComplete(String userId, String userName, String userLevel) {
        Log.d(TAG, "login " + userId + " " + userName + " lv" + userLevel);
    }

    @Override
    public void triggerEventCompletedRegistration(String userId) {
        Log.d(TAG, "registration " + userId);
    }

    @Override
    public void triggerEventCompletedTutorial() {
        Log.d(TAG, "tutorial completed");
    }

    @Override
    public void triggerEventAchievedLevel(int level) {
        Log.d(TAG, "level " + level);
    }
}
