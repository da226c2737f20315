/*
 * Tests the local push plugin against Robolectric's shadow alarm and notification managers. Each
 * kind of push sets an alarm with its own repeat interval, and pushes are saved to a file that
 * loadEx reads back. Alarms post a notification only while the game lacks focus, and a boot
 * broadcast sets saved alarms again. Before each test the static _nation and
 * AlarmReceiver.mAppRunning are reset, and mAppRunning is reset again after each test. The fire
 * helper sends an alarm's pending intent by hand and lets the broadcast run, as the system would
 * when the alarm goes off.
 */
package com.velrara.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrara.test.GameTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

public class LocalPushTest extends GameTest {
    /**
     * An end date far ahead, so pushes that use it do not expire during a test.
     */
    private static final String END = "2099-12-31 23:59:59";
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void freshPlugin() {
        // Both fields are static and would otherwise keep an earlier test's state.
        LocalPushPlugin._nation = null;
        AlarmReceiver.mAppRunning = false;
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void gameLosesFocus() {
        AlarmReceiver.mAppRunning = false;
    }

    /**
     * Loads the pushes saved in the files directory into a new table keyed by push id.
     */
    private Hashtable<String, TianMaNotification> saved() {
        Hashtable<String, TianMaNotification> saved = new Hashtable<>();
        LocalPushNotification.loadEx(activity.getFilesDir(), saved);
        return saved;
    }

    /** A game activity that hands its focus changes on, as LocalPushPlugin.onWindowFocusChanged asks. */
    public static class FocusActivity extends Activity {
        /**
         * Passing focus changes on tells the plugin whether the game is in front, which decides
         * whether an alarm posts anything.
         */
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            LocalPushPlugin.onWindowFocusChanged(this, hasFocus);
        }
    }

    private void fire(ScheduledAlarm alarm) throws Exception {
        // Sending the pending intent queues the broadcast, and idle(0) runs it on the main looper.
        alarm.operation.send();
        idle(0);
    }

    @Test
    public void eachPushSetsItsAlarmAndIsSaved() {
        LocalPushPlugin.Init(activity);
        long now = System.currentTimeMillis();
        LocalPushPlugin.SetPush("energy", "Energy full", "Come back", "2020-01-01 10:00:00", END, 3600);
        LocalPushPlugin.SetDailyPush("daily", "Daily gift", "Claim it", 20, 0, 0, END);
        LocalPushPlugin.SetWeakPush("weekly", "Boss raid", "Monday", 1, 21, 30, 0, END);
        // "late" is set for a past time and "ended" expired in 2021, so neither gets an alarm or
        // is saved. Every alarm that was set triggers no earlier than now.
        LocalPushPlugin.SetCallUserBackPush("back", "We miss you", "", 2099, 1, 1, 12, 0, 0);
        LocalPushPlugin.SetCallUserBackPush("late", "Too late", "", 2020, 1, 1, 12, 0, 0);
        LocalPushPlugin.SetPush("ended", "Over", "", "2020-01-01 10:00:00", "2021-01-01 00:00:00", 60);
        LocalPushPlugin.SetPush("monthly", "Pass renews", "", "2098-01-01 10:00:00", END, 30 * 86400);

        List<Long> intervals = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            intervals.add(alarm.interval);
            assertTrue(alarm.triggerAtTime >= now);
        }
        intervals.sort(null);
        // Intervals are in ms: 0 for the one-off call-back push, 3600 × 1000 for energy, a day for
        // daily, a week for weekly, and 30 × 86400 × 1000 = 2 592 000 000 for monthly. Sorting
        // makes the check independent of alarm order.
        assertEquals(Arrays.asList(0L, 3600_000L, 86400_000L, 604800_000L, 2592000_000L), intervals);
        Hashtable<String, TianMaNotification> saved = saved();
        assertEquals(new HashSet<>(Arrays.asList("energy", "daily", "weekly", "back", "monthly")), saved.keySet());
        assertEquals("We miss you", saved.get("back").mMessage);

        // The weekly alarm is the one with the week interval. Its first trigger falls on weekday
        // 1, which is checked as Monday, at 21:30.
        Calendar weekly = Calendar.getInstance();
        weekly.setTimeInMillis(alarms.getScheduledAlarms().stream()
                .filter(a -> a.interval == 604800_000L).findFirst().get().triggerAtTime);
        assertEquals(Calendar.MONDAY, weekly.get(Calendar.DAY_OF_WEEK));
        assertEquals(21, weekly.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, weekly.get(Calendar.MINUTE));
    }

    @Test
    public void cancelAllAndFocusSilenceTheAlarms() throws Exception {
        LocalPushPlugin.Init(activity);
        LocalPushPlugin.SetCallUserBackPush("back", "We miss you", "", 2099, 1, 1, 12, 0, 0);
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();

        // With focus, firing the alarm posts nothing. After focus is lost, the same alarm posts
        // one notification.
        Activity game = Robolectric.buildActivity(FocusActivity.class).setup().get();
        game.onWindowFocusChanged(true);
        fire(alarm);
        assertEquals(0, shadowOf(notifications).size());
        game.onWindowFocusChanged(false);
        fire(alarm);
        assertEquals(1, shadowOf(notifications).size());

        LocalPushPlugin.SetDailyPush("daily", "Daily gift", "", 20, 0, 0, END);
        // CancelAllPush removes every alarm, including the daily one just set, and a later
        // user-present broadcast sets none again.
        LocalPushPlugin.CancelAllPush();
        assertEquals(0, alarms.getScheduledAlarms().size());
        activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle(0);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void alarmPostsSavedMessageAndBootRegistersAgain() throws Exception {
        LocalPushPlugin.Init(activity);
        LocalPushPlugin.SetCallUserBackPush("back", "We miss you", "A gift waits", 2099, 1, 1, 12, 0, 0);
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();

        fire(alarm);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        // The notification opens AnalysisEvent with me_from set to "tuisong". Its custom view,
        // inflated here, shows the title and the message on two lines.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals("com.velrara.sdkmgr.AnalysisEvent", open.getComponent().getClassName());
        assertEquals("tuisong", open.getStringExtra("me_from"));
        View shown = posted.get(0).contentView.apply(activity, new FrameLayout(activity));
        TextView text = shown.findViewById(activity.getResources().getIdentifier(
                "tianma_notification_text", "id", activity.getPackageName()));
        assertEquals("We miss you\nA gift waits", text.getText().toString());

        // a reboot loses the alarm; BOOT_COMPLETED sets it again from local_notification.dat
        ((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        // Only the alarm is cancelled and the saved file stays, so the boot broadcast restores one
        // alarm with the same trigger time.
        assertEquals(0, alarms.getScheduledAlarms().size());
        activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(alarm.triggerAtTime, alarms.peekNextScheduledAlarm().triggerAtTime);

        // repeating pushes that a reboot loses (alarm and pending intent) still end on time and keep
        // a monthly interval once set again
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        // "sale" starts now, repeats each minute and ends two seconds later. For both repeating
        // pushes the alarm and the pending intent are cancelled, so the boot broadcast has to
        // rebuild them from the saved data.
        LocalPushPlugin.SetPush("sale", "Sale", "", format.format(new Date(now)), format.format(new Date(now + 2000)), 60);
        LocalPushPlugin.SetPush("monthly", "Pass renews", "", "2098-01-01 10:00:00", END, 30 * 86400);
        for (long interval : new long[]{60_000L, 2592000_000L}) {
            PendingIntent lost = repeating(interval).operation;
            ((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).cancel(lost);
            lost.cancel();
        }
        activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // After the wait, the monthly alarm is set again with its 30-day interval and a trigger
        // after now, and the minute alarm fires and posts one notification.
        idle(3000);
        assertTrue(repeating(2592000_000L).triggerAtTime > now);
        fire(repeating(60_000L));
        assertEquals(1, shadowOf(notifications).size());
    }

    /**
     * Returns the first scheduled alarm with the given interval. get throws if no alarm has that
     * interval.
     */
    private ScheduledAlarm repeating(long interval) {
        return alarms.getScheduledAlarms().stream().filter(a -> a.interval == interval).findFirst().get();
    }
}
