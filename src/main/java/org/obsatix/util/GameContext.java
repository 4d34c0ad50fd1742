package org.obsatix.util;

import org.obsatix.hg.IF;
import org.obsatix.hg.common.activity.CommonActivity;
import org.obsatix.hg.publish.IPublishChannel;

/**
 * The running game's shared objects.
 */
public class GameContext {
    /**
     * The publishing channel of the running game activity.
     */
    public static IPublishChannel getGamePublisher() {
        return ((CommonActivity) IF.getInstance()).getPublishImpl();
    }
}
