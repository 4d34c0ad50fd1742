/*
 * Pins the build's channel by returning the PUBLISH_AMS_GP identifier, hg_ams_gp, on every call.
 */
package com.obsatix.publish;

public class PublishImpl implements IPublishChannel {

    @Override
    public String getPublishChannel() {
        return PUBLISH_AMS_GP;
    }
}
