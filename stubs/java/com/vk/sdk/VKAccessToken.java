// Stand-in for the VK SDK's access token (com.vk.sdk.VKAccessToken): the signed-in VK user's id and
// token, null while nobody is signed in.
package com.vk.sdk;

public class VKAccessToken {
    static VKAccessToken current;
    public final String userId;
    public final String accessToken;

    VKAccessToken(String userId, String accessToken) {
        this.userId = userId;
        this.accessToken = accessToken;
    }

    public static VKAccessToken currentToken() {
        return current;
    }
}
