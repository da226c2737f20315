// Stand-in for the Twitter SDK's core (com.twitter.sdk.android.core.TwitterCore): keeps the active
// session in memory.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore instance = new TwitterCore();
    private final SessionManager sessionManager = new SessionManager();

    public static TwitterCore getInstance() {
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public static class SessionManager {
        /**
         * Lost when the process ends, unlike the real SDK, which persists sessions to storage.
         */
        private TwitterSession active;

        public synchronized TwitterSession getActiveSession() {
            return active;
        }

        public synchronized void setActiveSession(TwitterSession session) {
            active = session;
        }

        public synchronized void clearActiveSession() {
            active = null;
        }
    }
}
