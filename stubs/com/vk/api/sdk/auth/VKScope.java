/* Part of the VK SDK stand-in (VK sign-in is not rebuilt here): the access a login asks for. */
package com.vk.api.sdk.auth;

public enum VKScope {
    FRIENDS,
    WALL,
    PHOTOS
}
