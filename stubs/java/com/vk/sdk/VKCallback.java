// Stand-in for the VK SDK's result callback (com.vk.sdk.VKCallback).
package com.vk.sdk;

public interface VKCallback<RESULT> {
    void onResult(RESULT result);
}
