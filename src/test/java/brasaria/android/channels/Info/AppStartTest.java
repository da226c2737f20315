/*
 * Checks application start-up and the crash handler. The first test runs onCreate again with
 * logging on and expects the absent analytics and push modules in the "info" log. The second test
 * installs a recording default handler and then runs init, so the crash handler has a handler to
 * pass exceptions on to. Its finally block clears the default handler and runs init again, so the
 * crash handler is the default handler again for later tests.
 */
package brasaria.android.channels.Info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.velrara.test.GameTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import brasaria.android.c.Brasaria_CrashHandler;
import brasaria.tools.android.logs.Logs;

public class AppStartTest extends GameTest {

    @Test
    public void appStartsWithCrashHandlerAndLogsAbsentModules() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Brasaria_Channels_Application);
        assertSame(Brasaria_CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        // the saved SDK locale at start: GATBasePluginTest.sdkLanguageSwitchesAndIsAppliedAtNextStart
        Logs.isLog = true;
        // Logs.isLog is set before this second onCreate so the failed class lookups are written to
        // the log, where ShadowLog can read them back.
        app.onCreate();

        String logged = "";
        // The messages are joined with newlines so each contains check can match anywhere. The
        // joined text also serves as the assertion message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("info")) {
            logged += item.msg + "\n";
        }
        assertTrue(logged, logged.contains("ClassNotFoundException e = brasaria.android.channels.analyticsInfo"));
        assertTrue(logged, logged.contains("ClassNotFoundException e = brasaria.android.channels.Push.Info"));
    }

    @Test
    public void uncaughtExceptionIsWrittenAndHandedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<Throwable> handedOn = new ArrayList<>();
        // This lambda becomes the previous handler that init sees and passes exceptions on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        Brasaria_CrashHandler.getInstance().init(app);
        try {
            Thread game = new Thread(() -> {
                throw new IllegalStateException("boom in the game thread");
            });
            game.start();
            // The uncaught-exception handlers run on the dying thread before it ends, so once join
            // returns the file and the list are already filled.
            game.join();
            String written = new String(Files.readAllBytes(
                    new File(app.getFilesDir(), Brasaria_CrashHandler.CRASH_FILE).toPath()), "UTF-8");
            assertTrue(written, written.contains("IllegalStateException: boom in the game thread"));
            // Exactly one entry shows that the crash handler passed the exception on once after
            // writing it.
            assertEquals(1, handedOn.size());
            assertEquals("boom in the game thread", handedOn.get(0).getMessage());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null);
            Brasaria_CrashHandler.getInstance().init(app);
        }
    }
}
