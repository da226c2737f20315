// Stand-in for Google Play Games' achievements (com.google.android.gms.games.AchievementsClient):
// unlocks are recorded per player in memory; the achievements screen is an intent to Play Games.
package com.google.android.gms.games;

import android.content.Intent;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {
    /** Player id -> the achievements that player unlocked. */
    public static final Map<String, Set<String>> unlocked = new HashMap<>();
    private final String playerId;

    AchievementsClient(String playerId) {
        this.playerId = playerId;
    }

    public void unlock(String achievementId) {
        synchronized (unlocked) {
            Set<String> set = unlocked.get(playerId);
            if (set == null) {
                unlocked.put(playerId, set = new LinkedHashSet<>());
            }
            set.add(achievementId);
        }
    }

    public Intent getAchievementsIntent() {
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS").setPackage("com.google.android.play.games")
                .putExtra("playerId", playerId);
    }
}
