// Stand-in for the Adjust attribution SDK (com.adjust.sdk.Adjust): keeps the push token and every
// tracked event in memory, so a run or a test can read back what was sent.
package com.adjust.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    /** Every event tracked, in order. */
    public static final List<AdjustEvent> tracked = new ArrayList<AdjustEvent>();
    public static String pushToken;

    public static void setPushToken(String token, Context context) {
        pushToken = token;
        Log.i("Adjust", "push token " + token);
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        tracked.add(event);
        Log.i("Adjust", "event " + event.eventToken + " " + event.callbackParameters
                + (event.currency == null ? "" : " revenue " + event.revenue + " " + event.currency));
    }
}
