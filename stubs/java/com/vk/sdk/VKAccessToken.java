// Stand-in for the VK SDK's access token (com.vk.sdk.VKAccessToken): the signed-in VK user's id and
// token.
package com.vk.sdk;

public class VKAccessToken {
    public final String userId;
    public final String accessToken;

    VKAccessToken(String userId, String accessToken) {
        this.userId = userId;
        this.accessToken = accessToken;
    }
}
