/* Part of the VK SDK stand-in (VK sign-in is not rebuilt here): the token of a signed-in user. */
package com.vk.api.sdk.auth;

public class VKAccessToken {
    private final int userId;

    public VKAccessToken(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }
}
