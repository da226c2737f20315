package brasaria.android.c;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

import brasaria.tools.android.logs.Logs;

/**
 * Default uncaught-exception handler: appends the trace to the crash file in the app's files folder,
 * then hands the exception on to the handler that was installed before it.
 */
public class Brasaria_CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String CRASH_FILE = "brasaria_crash.log";
    private static final Brasaria_CrashHandler INSTANCE = new Brasaria_CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private Brasaria_CrashHandler() {
    }

    public static Brasaria_CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init keeps the first previous handler, so the chain never points at itself.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            PrintWriter pw = new PrintWriter(new FileWriter(new File(mContext.getFilesDir(), CRASH_FILE), true));
            pw.println(new Date() + " thread " + thread.getName());
            ex.printStackTrace(pw);
            pw.close();
        } catch (Exception e) {
            Logs.i("info", "Brasaria_CrashHandler write failed " + e.getMessage());
        }
        Log.e("Brasaria_CrashHandler", "uncaught", ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
