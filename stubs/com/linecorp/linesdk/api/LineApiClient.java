/* Part of the LINE SDK stand-in (LINE sign-in is not rebuilt here). */
package com.linecorp.linesdk.api;

public class LineApiClient {
    final String channelId;

    LineApiClient(String channelId) {
        this.channelId = channelId;
    }
}
