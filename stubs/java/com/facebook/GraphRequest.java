// Stand-in for the Facebook Graph API (com.facebook.GraphRequest): "me" and the signed-in user's
// friend lists ("me/friends": friends who play, "me/taggable_friends": all,
// "me/invitable_friends": those who don't), paged with limit and before/after cursors. The friend
// list is the stand-in's own, empty unless given with addFriend.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GraphRequest {
    public interface Callback {
        /** error is null when the request worked. */
        void onCompleted(JSONObject response, String error);
    }

    private static final List<JSONObject> friends = new ArrayList<>();
    private final AccessToken token;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    public GraphRequest(AccessToken token, String graphPath, Bundle parameters, Callback callback) {
        this.token = token;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.callback = callback;
    }

    public static synchronized void addFriend(String id, String name, boolean playsTheGame) throws Exception {
        friends.add(new JSONObject().put("id", id).put("name", name).put("installed", playsTheGame));
    }

    public static synchronized List<String> friendIds() {
        List<String> ids = new ArrayList<>();
        for (JSONObject f : friends) {
            ids.add(f.optString("id"));
        }
        return ids;
    }

    /**
     * Builds the response at once on the calling thread and posts only the callback to the main
     * thread; the Facebook SDK runs the request in the background.
     */
    public void executeAsync() {
        JSONObject response = null;
        String error = null;
        try {
            response = execute();
        } catch (Exception e) {
            error = e.getMessage();
        }
        final JSONObject r = response;
        final String err = error;
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(r, err));
    }

    private synchronized JSONObject execute() throws Exception {
        if (token == null || AccessToken.getCurrentAccessToken() == null) {
            throw new IllegalStateException("not signed in");
        }
        if (graphPath.equals("me")) {
            return new JSONObject().put("id", token.getUserId()).put("name", "Facebook user " + token.getUserId());
        }
        if (!graphPath.matches("me/(friends|taggable_friends|invitable_friends)")) {
            throw new IllegalArgumentException("unknown path " + graphPath);
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject f : friends) {
            if (graphPath.equals("me/taggable_friends") || f.getBoolean("installed") == graphPath.equals("me/friends")) {
                list.add(new JSONObject().put("id", f.getString("id")).put("name", f.getString("name")));
            }
        }
        int limit = Integer.parseInt(parameters.getString("limit", "25"));
        int from = 0;
        if (parameters.getString("after") != null) {
            from = Integer.parseInt(parameters.getString("after")) + 1;
        } else if (parameters.getString("before") != null) {
            from = Math.max(0, Integer.parseInt(parameters.getString("before")) - limit);
        }
        int to = Math.min(list.size(), from + limit);
        JSONObject paging = new JSONObject();
        if (from < to) {
            // Cursors are list indices here, unlike the Graph API's opaque strings: with 30
            // entries and limit 25, cursors 0 and 24, then after=24 gives 25 to 29.
            paging.put("cursors", new JSONObject().put("before", String.valueOf(from)).put("after", String.valueOf(to - 1)));
        }
        if (to < list.size()) {
            paging.put("next", graphPath + "?limit=" + limit + "&after=" + (to - 1));
        }
        if (from > 0 && from < to) {
            paging.put("previous", graphPath + "?limit=" + limit + "&before=" + from);
        }
        return new JSONObject().put("data", new JSONArray(list.subList(Math.min(from, to), to))).put("paging", paging);
    }
}
